package com.seltatra.gaia.client.stub;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * The host's job service that a guest's scheduled jobs run under. A job reaching it holds no
 * work of its own: it is logged and reported done.
 */
public class GuestJobServiceProxy extends JobService {
    private static final String TAG = TagUtils.makeTag(GuestJobServiceProxy.class.getSimpleName());

    @Override
    public boolean onStartJob(JobParameters params) {
        GaiaLog.info(TAG, "job %d", params.getJobId());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
