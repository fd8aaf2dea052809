/*
 * Runs the APK ad pages against a local HTTP server that serves a fixed byte array at /game.apk,
 * or a 404 while available is false. On the first page a tap on "Get the app" downloads the file
 * into the external cache, changes the button to "Install" and starts an ACTION_VIEW intent with a
 * FileProvider URI. The test checks that the saved bytes equal the served bytes. A 404 shows the
 * retry text, and the next tap after the server becomes available succeeds. The V2 page shows its
 * title and its description as plain text, and sends a Google Play install type to the market URI.
 */
package com.seltatra.hider.ui;

import java.lang.reflect.Field;
import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.hider.AppStart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.launcher3.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The APK ad page: the app is downloaded to a file and handed to the installer; a failed download can be retried. */
@RunWith(RobolectricTestRunner.class)
public class ApkAdActivityTest {

    /**
     * The served body; the test compares the downloaded file with it byte for byte.
     */
    private static final byte[] APK = "PK-not-really-an-apk".getBytes();

    private HttpServer server;
    /**
     * Volatile, because the server's handler thread reads the flag while the test thread sets it.
     */
    private volatile boolean available;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which open() reads back for the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/game.apk", exchange -> {
            if (available) {
                // The content length is sent up front.
                exchange.sendResponseHeaders(200, APK.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(APK);
                }
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        // FileProvider keeps its roots statically, from an earlier test's application directories
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // The resolver returns the external cache dir, the same directory the first test reads the
        // downloaded file from.
        ApkAdActivity.cacheDirResolver = new CacheDirResolver<>(android.content.Context::getExternalCacheDir);
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private ApkAdActivity open(String pkg) throws Exception {
        Intent intent = new Intent()
                .putExtra(ApkAdActivity.KEY_PKG, pkg)
                .putExtra(ApkAdActivity.KEY_APK_URL, "http://localhost:" + server.getAddress().getPort() + "/game.apk")
                .putExtra(ApkAdActivity.KEY_AD_IMG_URL, "");
        // Providers are installed before the activity is built.
        AppStart.installProviders();
        ApkAdActivity activity = Robolectric.buildActivity(ApkAdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String waitForButton(ApkAdActivity activity, String text) throws InterruptedException {
        TextView button = activity.findViewById(R.id.tv_button);
        // Polls for up to 200 × 25 ms, about 5 s, idling the main looper each time so that results
        // posted from the download reach the button.
        for (int i = 0; i < 200 && !text.contentEquals(button.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The button's last text is returned even on timeout, so the caller's assertEquals shows
        // what the button said instead.
        return button.getText().toString();
    }

    @Test
    public void getAppDownloadsAndOpensTheInstaller() throws Exception {
        available = true;
        ApkAdActivity activity = open("com.example.game");
        assertEquals("Get the app", waitForButton(activity, "Get the app"));

        activity.findViewById(R.id.fl_button).performClick();
        assertEquals("Install", waitForButton(activity, "Install"));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.app.calculator.vault.hider.file.bridge.provider", install.getData().getAuthority());
        // The flags must match exactly: a new task plus read permission on the URI.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        // The APK is saved under HIDER_AD_TEMP, named after the package.
        File apk = new File(activity.getExternalCacheDir(), "HIDER_AD_TEMP/com.example.game.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        // While available is false, every download gets a 404.
        available = false;
        ApkAdActivity activity = open("com.example.puzzle");
        waitForButton(activity, "Get the app");
        activity.findViewById(R.id.fl_button).performClick();
        assertEquals("Failed, tap to retry", waitForButton(activity, "Failed, tap to retry"));

        // The same button retries the download once the server serves the file.
        available = true;
        activity.findViewById(R.id.fl_button).performClick();
        assertEquals("Install", waitForButton(activity, "Install"));
    }

    @Test
    public void pageV2ShowsTheAppAndSendsPlayInstallsToTheStore() throws Exception {
        Intent intent = new Intent()
                .putExtra(ApkAdActivity.KEY_PKG, "com.example.game")
                .putExtra(ApkAdActivity.KEY_INSTALL_TYPE, ApkAdActivity.INSTALL_TYPE_GOOGLE_PLAY)
                .putExtra(ApkAdActivityV2.KEY_TITLE, "Game Box")
                .putExtra(ApkAdActivityV2.KEY_DESC, "<b>Many</b> games");
        AppStart.installProviders();
        ApkAdActivityV2 activity = Robolectric.buildActivity(ApkAdActivityV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Game Box", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The description is shown with its HTML tags dropped.
        assertEquals("Many games", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("Get the app", ((TextView) activity.findViewById(R.id.tv_button)).getText().toString());

        activity.findViewById(R.id.fl_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // With the Google Play install type, the tap opens the store page for the package instead
        // of downloading.
        assertEquals("market://details?id=com.example.game", store.getDataString());
    }
}
