package com.seltatra.gaia.remote;

import android.content.BroadcastReceiver;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The pending result of a host broadcast that is handed on to a guest receiver: whoever gets it
 * (in this or another process) calls finish once the guest receiver is done, and that finishes
 * the host broadcast.
 */
public class PendingResultData implements Parcelable {

    public static final Creator<PendingResultData> CREATOR = new Creator<PendingResultData>() {
        @Override
        public PendingResultData createFromParcel(Parcel in) {
            return new PendingResultData(in);
        }

        @Override
        public PendingResultData[] newArray(int size) {
            return new PendingResultData[size];
        }
    };

    /** Finishes the host broadcast when transacted. */
    private final IBinder finisher;

    public PendingResultData(final BroadcastReceiver.PendingResult pendingResult) {
        finisher = new Binder() {
            private boolean finished;

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                synchronized (this) {
                    if (!finished && pendingResult != null) {
                        finished = true;
                        pendingResult.finish();
                    }
                }
                return true;
            }
        };
    }

    protected PendingResultData(Parcel in) {
        finisher = in.readStrongBinder();
    }

    /**
     * Finishes the host broadcast; a second call does nothing.
     */
    public final void finish() {
        Parcel data = Parcel.obtain();
        try {
            finisher.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // the supervisor is gone, and with it the broadcast
        } finally {
            data.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(finisher);
    }
}
