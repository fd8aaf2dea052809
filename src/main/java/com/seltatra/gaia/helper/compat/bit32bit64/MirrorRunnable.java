package com.seltatra.gaia.helper.compat.bit32bit64;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;

/**
 * Work that must run in the VM of a guest's ABI (this app's, or the helper's for the other
 * one): it travels as a Parcelable to the stub provider of that side, runs there in
 * {@link #onMirrorRun()} and comes back as a result code. Work for this VM's side runs here.
 */
public abstract class MirrorRunnable implements Parcelable {
    private static final String METHOD = "_GAIA|_mirror_run_";
    private static final String KEY_RUNNABLE = "GaiaKey@_mirror_runnable_";
    private static final String KEY_RESULT = "GaiaKey@_mirror_result_code_";

    private int resultCode;

    protected MirrorRunnable() {
    }

    protected MirrorRunnable(Parcel in) {
        resultCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(resultCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected abstract void onMirrorRun();

    protected void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Where a guest process's work runs: null for this VM, else the stub provider of the side
     * that runs the guest.
     */
    public static Uri getRunSpaceUriByVpid(int vpid) {
        if (GaiaConfig.isUsing64BitHelper(vpid) == GaiaConfig.is64BitVm()) {
            return null;
        }
        return Uri.parse("content://" + GaiaConfig.getProviderAuthority(vpid));
    }

    /**
     * Runs the work on its side and returns its result code.
     */
    public int start(Uri runSpace) {
        if (runSpace == null) {
            onMirrorRun();
            return resultCode;
        }
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_RUNNABLE, this);
        Bundle result = GaiaCore.get().getContext().getContentResolver().call(runSpace, METHOD, null, extras);
        return result == null ? -1 : result.getInt(KEY_RESULT, -1);
    }
}
