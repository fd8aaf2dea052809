/*
 * Lets the supervisor set up a guest process through ContentProvider.call on one of the GuestN
 * subclasses, which share all behavior below. GaiaCore holds the process-wide guest state. call
 * reads it to decide whether the process is free or already taken, writes it through bindGuest,
 * and reads it back into the reply. query, insert, update, delete and getType only return null or
 * 0, so call is the only working path.
 */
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
 * that already runs another guest answers with that one, marked as changed. Each vpid N has its
 * own subclass GuestProviderStub$GuestN, in the process ":pN" of its stubs.
 */
public class GuestProviderStub extends ContentProvider {
    private static final String TAG = GaiaConfig.getTagFor(GuestProviderStub.class);

    /**
     * Guest0 through Guest63 are 64 empty subclasses that differ only in class name. This gives 64
     * distinct provider classes with identical behavior. A number outside 0..63 names no class,
     * and adding one means adding another empty class in the same form.
     */
    static public class Guest0 extends GuestProviderStub {
    }

    static public class Guest1 extends GuestProviderStub {
    }

    static public class Guest2 extends GuestProviderStub {
    }

    static public class Guest3 extends GuestProviderStub {
    }

    static public class Guest4 extends GuestProviderStub {
    }

    static public class Guest5 extends GuestProviderStub {
    }

    static public class Guest6 extends GuestProviderStub {
    }

    static public class Guest7 extends GuestProviderStub {
    }

    static public class Guest8 extends GuestProviderStub {
    }

    static public class Guest9 extends GuestProviderStub {
    }

    static public class Guest10 extends GuestProviderStub {
    }

    static public class Guest11 extends GuestProviderStub {
    }

    static public class Guest12 extends GuestProviderStub {
    }

    static public class Guest13 extends GuestProviderStub {
    }

    static public class Guest14 extends GuestProviderStub {
    }

    static public class Guest15 extends GuestProviderStub {
    }

    static public class Guest16 extends GuestProviderStub {
    }

    static public class Guest17 extends GuestProviderStub {
    }

    static public class Guest18 extends GuestProviderStub {
    }

    static public class Guest19 extends GuestProviderStub {
    }

    static public class Guest20 extends GuestProviderStub {
    }

    static public class Guest21 extends GuestProviderStub {
    }

    static public class Guest22 extends GuestProviderStub {
    }

    static public class Guest23 extends GuestProviderStub {
    }

    static public class Guest24 extends GuestProviderStub {
    }

    static public class Guest25 extends GuestProviderStub {
    }

    static public class Guest26 extends GuestProviderStub {
    }

    static public class Guest27 extends GuestProviderStub {
    }

    static public class Guest28 extends GuestProviderStub {
    }

    static public class Guest29 extends GuestProviderStub {
    }

    static public class Guest30 extends GuestProviderStub {
    }

    static public class Guest31 extends GuestProviderStub {
    }

    static public class Guest32 extends GuestProviderStub {
    }

    static public class Guest33 extends GuestProviderStub {
    }

    static public class Guest34 extends GuestProviderStub {
    }

    static public class Guest35 extends GuestProviderStub {
    }

    static public class Guest36 extends GuestProviderStub {
    }

    static public class Guest37 extends GuestProviderStub {
    }

    static public class Guest38 extends GuestProviderStub {
    }

    static public class Guest39 extends GuestProviderStub {
    }

    static public class Guest40 extends GuestProviderStub {
    }

    static public class Guest41 extends GuestProviderStub {
    }

    static public class Guest42 extends GuestProviderStub {
    }

    static public class Guest43 extends GuestProviderStub {
    }

    static public class Guest44 extends GuestProviderStub {
    }

    static public class Guest45 extends GuestProviderStub {
    }

    static public class Guest46 extends GuestProviderStub {
    }

    static public class Guest47 extends GuestProviderStub {
    }

    static public class Guest48 extends GuestProviderStub {
    }

    static public class Guest49 extends GuestProviderStub {
    }

    static public class Guest50 extends GuestProviderStub {
    }

    static public class Guest51 extends GuestProviderStub {
    }

    static public class Guest52 extends GuestProviderStub {
    }

    static public class Guest53 extends GuestProviderStub {
    }

    static public class Guest54 extends GuestProviderStub {
    }

    static public class Guest55 extends GuestProviderStub {
    }

    static public class Guest56 extends GuestProviderStub {
    }

    static public class Guest57 extends GuestProviderStub {
    }

    static public class Guest58 extends GuestProviderStub {
    }

    static public class Guest59 extends GuestProviderStub {
    }

    static public class Guest60 extends GuestProviderStub {
    }

    static public class Guest61 extends GuestProviderStub {
    }

    static public class Guest62 extends GuestProviderStub {
    }

    static public class Guest63 extends GuestProviderStub {
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up at creation: all guest state is bound later, when the init call
        // arrives.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name, or a call without extras, gets null, and GaiaCore is neither read
        // nor changed.
        if (!GaiaConfig.ProcessNames.INIT_PROCESS_MARKER.equals(method) || extras == null) {
            return null;
        }
        GaiaCore core = GaiaCore.get();
        String processName = extras.getString(GaiaConfig.ExtraKeys.PROCESS_NAME);
        // changed is true only when this process already runs a guest under a different process
        // name, and then no rebinding happens. A fresh process, or a repeated call for the same
        // name, binds again. Example: a process bound as "a:p1" that is asked for "b" gets changed
        // true, and its reply still describes "a:p1".
        boolean changed = core.isGuestProcess() && !processName.equals(core.getProcessName());
        if (!changed) {
            // Missing VUID or VPID extras read as 0. bindGuest is given this process's
            // ClientAppThread, the same binder that goes back in the reply.
            core.bindGuest(extras.getString(GaiaConfig.ExtraKeys.PACKAGE_NAME), processName,
                    extras.getInt(GaiaConfig.ExtraKeys.VUID), extras.getInt(GaiaConfig.ExtraKeys.VPID),
                    ClientAppThread.getInstance());
        }
        // The reply is read from GaiaCore after any binding, so it reports what this process
        // actually runs, not what was asked for. PID is the process's own pid from Process.myPid.
        Bundle reply = new Bundle();
        reply.putString(GaiaConfig.ExtraKeys.PROCESS_NAME, core.getProcessName());
        reply.putString(GaiaConfig.ExtraKeys.PACKAGE_NAME, core.getCurrentPackage());
        reply.putInt(GaiaConfig.ExtraKeys.VUID, core.getVuid());
        reply.putInt(GaiaConfig.ExtraKeys.VPID, core.getVpid());
        reply.putInt(GaiaConfig.ExtraKeys.PID, Process.myPid());
        reply.putBoolean(GaiaConfig.ExtraKeys.GUEST_PROCESS_CHANGED, changed);
        // The guest client binder lets the caller reach this process directly after the call
        // returns.
        BundleCompat.putBinder(reply, GaiaConfig.ExtraKeys.GUEST_CLIENT, ClientAppThread.getInstance());
        GaiaLog.debug(TAG, "init process %s: %s", processName, reply);
        return reply;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This and the remaining data methods return no data, so a query, insert, update or delete
        // on this authority does nothing.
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
