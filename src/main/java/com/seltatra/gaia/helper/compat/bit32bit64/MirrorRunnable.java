package com.seltatra.gaia.helper.compat.bit32bit64;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.commons.provider.RemoteMethodInvoker;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

/**
 * A piece of work run in the app whose provider a uri names: this app, or the helper app of the
 * other bitness (the mirror). The runnable travels there as a Parcelable, runs onMirrorRun, and
 * comes back with its result code and bundle.
 */
public abstract class MirrorRunnable implements Parcelable {
    public static final String METHOD_RUN = "mirror_run";
    public static final String KEY_RUNNABLE = "mirror_runnable";

    private int resultCode;
    private Bundle resultBundle = new Bundle();

    protected MirrorRunnable() {
    }

    protected MirrorRunnable(Parcel in) {
        resultCode = in.readInt();
        resultBundle = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeBundle(resultBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected abstract void onMirrorRun();

    public final Bundle getResultBundle() {
        return resultBundle;
    }

    public final void setResultCode(int code) {
        resultCode = code;
    }

    /**
     * Runs the work here; what the provider does with a runnable it is handed.
     */
    public final int runHere() {
        onMirrorRun();
        return resultCode;
    }

    /**
     * Runs the work in the app the uri's provider belongs to; -1 when it cannot be reached.
     */
    public final int start(Uri uri) {
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_RUNNABLE, this);
        Bundle ret = RemoteMethodInvoker.call(GaiaCore.get().getContext(), uri.getAuthority(), METHOD_RUN, null, extras);
        if (ret == null) {
            return -1;
        }
        ret.setClassLoader(getClass().getClassLoader());
        MirrorRunnable done = ret.getParcelable(KEY_RUNNABLE);
        if (done == null) {
            return -1;
        }
        resultCode = done.resultCode;
        resultBundle = done.resultBundle;
        return resultCode;
    }

    /**
     * Runs the work in the mirror app, or here.
     */
    public final int start(boolean mirror) {
        return mirror ? start(Gaia32bit64bitProvider.MIRROR_URI) : runHere();
    }

    /**
     * The app a guest process of the vpid runs in: mirror processes (vpid 200 up) run in the
     * mirror app.
     */
    public static Uri getRunSpaceUriByVpid(int vpid) {
        return GaiaConfig.isGuest64Bit(vpid) ? Gaia32bit64bitProvider.MIRROR_URI : Gaia32bit64bitProvider.LOCAL_URI;
    }
}
