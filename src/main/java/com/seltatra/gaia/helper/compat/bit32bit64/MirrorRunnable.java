package com.seltatra.gaia.helper.compat.bit32bit64;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

/**
 * Work that runs in the process of the other app of the 32/64-bit pair (the mirror): start(uri)
 * parcels the runnable into a ContentResolver.call on that app's Gaia32bit64bitProvider, whose
 * call() hands the extras to dispatch(); onMirrorRun() then runs there and its result code and
 * result bundle come back. A subclass writes its own fields after super.writeToParcel and reads
 * them after super(Parcel).
 */
public abstract class MirrorRunnable implements Parcelable {

    /** The provider call method that dispatch() answers. */
    public static final String METHOD_RUN = "mirror_run";
    private static final String KEY_RUNNABLE = "runnable";
    private static final String KEY_CODE = "code";
    private static final String KEY_RESULT = "result";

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

    /** The work itself, run in the process start() chose. */
    protected abstract void onMirrorRun();

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Bundle getResultBundle() {
        return resultBundle;
    }

    /** Runs in the process of the provider at uri; the result code, a negative one on failure. */
    public int start(Uri uri) {
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_RUNNABLE, this);
        Bundle reply = GaiaCore.get().getContext().getContentResolver().call(uri, METHOD_RUN, null, extras);
        if (reply == null) {
            resultCode = -1;
            return resultCode;
        }
        reply.setClassLoader(getClass().getClassLoader());
        resultCode = reply.getInt(KEY_CODE);
        resultBundle = reply.getBundle(KEY_RESULT);
        return resultCode;
    }

    /** Runs in the mirror when inMirror is true, else here in this process. */
    public int start(boolean inMirror) {
        if (inMirror) {
            return start(Gaia32bit64bitProvider.MIRROR_URI);
        }
        onMirrorRun();
        return resultCode;
    }

    /** The provider of the app whose VM runs the guest process with this vpid. */
    public static Uri getRunSpaceUriByVpid(int vpid) {
        return GaiaConfig.isGuest64Bit(vpid) ? Gaia32bit64bitProvider.URI_64 : Gaia32bit64bitProvider.URI_32;
    }

    /** The provider's side of start(): runs the runnable in the extras and gives its result. */
    public static Bundle dispatch(Bundle extras) {
        extras.setClassLoader(MirrorRunnable.class.getClassLoader());
        MirrorRunnable runnable = extras.getParcelable(KEY_RUNNABLE);
        runnable.onMirrorRun();
        Bundle reply = new Bundle();
        reply.putInt(KEY_CODE, runnable.resultCode);
        reply.putBundle(KEY_RESULT, runnable.resultBundle);
        return reply;
    }
}
