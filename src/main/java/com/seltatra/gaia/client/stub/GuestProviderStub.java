package com.seltatra.gaia.client.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.ClientAppThread;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.compat.BundleCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * The guest process's entry, under the stub authority of its vpid
 * ({@link GaiaConfig#getProviderAuthority(int)}): the supervisor's init call makes this process
 * run the guest it names and is answered with the process's pid and its guest client. A process
 * that already runs another guest answers with that one, marked as changed.
 */
public class GuestProviderStub extends ContentProvider {
    private static final String TAG = GaiaConfig.getTagFor(GuestProviderStub.class);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!GaiaConfig.ProcessNames.INIT_PROCESS_MARKER.equals(method) || extras == null) {
            return null;
        }
        GaiaCore core = GaiaCore.get();
        String processName = extras.getString(GaiaConfig.ExtraKeys.PROCESS_NAME);
        boolean changed = core.isGuestProcess() && !processName.equals(core.getProcessName());
        if (!changed) {
            core.bindGuest(extras.getString(GaiaConfig.ExtraKeys.PACKAGE_NAME), processName,
                    extras.getInt(GaiaConfig.ExtraKeys.VUID), extras.getInt(GaiaConfig.ExtraKeys.VPID),
                    ClientAppThread.getInstance());
        }
        Bundle reply = new Bundle();
        reply.putString(GaiaConfig.ExtraKeys.PROCESS_NAME, core.getProcessName());
        reply.putString(GaiaConfig.ExtraKeys.PACKAGE_NAME, core.getCurrentPackage());
        reply.putInt(GaiaConfig.ExtraKeys.VUID, core.getVuid());
        reply.putInt(GaiaConfig.ExtraKeys.VPID, core.getVpid());
        reply.putInt(GaiaConfig.ExtraKeys.PID, Process.myPid());
        reply.putBoolean(GaiaConfig.ExtraKeys.GUEST_PROCESS_CHANGED, changed);
        BundleCompat.putBinder(reply, GaiaConfig.ExtraKeys.GUEST_CLIENT, ClientAppThread.getInstance());
        GaiaLog.debug(TAG, "init process %s: %s", processName, reply);
        return reply;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
