/*
 * On its own thread, creates a full-install PackageInstaller session for the guest's package,
 * streams the base APK and then each split path into it, and commits it with a broadcast
 * PendingIntent aimed at StatusReceiver. An IOException or RuntimeException while the session is
 * open abandons the session before the error is logged. A failure in creating the session is only
 * logged. StatusReceiver handles the installer's answer later, as a separate broadcast.
 */
package com.seltatra.gaia.gserver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.remote.GuestAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a guest made of a base APK and splits to the device's installer, as one install session.
 */
final class SplitUnhideThread extends Thread {
    private static final String TAG = GaiaConfig.getTagFor(SplitUnhideThread.class);

    private final Context context;
    private final GuestAppInfo info;

    SplitUnhideThread(Context context, GuestAppInfo info) {
        super("SplitUnhide-" + info.packageName);
        this.context = context;
        this.info = info;
    }

    @Override
    public void run() {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(info.packageName);
        try {
            // If createSession fails there is no session to abandon, so the error goes straight to
            // the outer catch.
            int id = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(id)) {
                write(session, new File(info.apkPath));
                // The base APK is written before the splits, each under its own file name.
                for (String split : info.splitCodePaths) {
                    write(session, new File(split));
                }
                Intent done = new Intent(context, StatusReceiver.class).setPackage(context.getPackageName());
                // Mutable, so that the installer can add the status and its confirmation intent.
                PendingIntent sender = PendingIntent.getBroadcast(context, id, done, 0);
                session.commit(sender.getIntentSender());
            } catch (IOException | RuntimeException e) {
                // The session is abandoned first and the error is rethrown, so the outer catch
                // logs it once.
                installer.abandonSession(id);
                throw e;
            }
        } catch (IOException | RuntimeException e) {
            GaiaLog.error(TAG, "unhide split guest(" + info.packageName + ") failed", e);
        }
    }

    /**
     * Hears the session's result: when the user must accept the install, the installer's
     * confirmation screen is shown; a failure is logged.
     */
    public static final class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status counts as a failure.
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity.
                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (status != PackageInstaller.STATUS_SUCCESS) {
                GaiaLog.error(TAG, "unhide split guest failed: "
                        + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
            }
        }
    }

    private static void write(PackageInstaller.Session session, File apk) throws IOException {
        try (InputStream in = new FileInputStream(apk);
             OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
            byte[] buf = new byte[64 * 1024];
            int n;
            // read returns -1 at the end of the file, which ends the loop; an empty file writes
            // nothing.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // fsync commits the written bytes to disk before the stream closes and the session is
            // committed.
            session.fsync(out);
        }
    }
}
