/*
 * Shows a full-screen ad for one app package and drives a single button through download, install
 * and launch of that app. onCreate reads the package, APK URL, image URL and install type from the
 * intent extras. connect() then asks the shared fetch instance for downloads carrying this ad's
 * tag and passes the activity to it as a p. The p callbacks below each ignore downloads with
 * another tag and map the rest onto the state constants, and setState turns the state into button
 * text and progress. onClick reads that same state to decide whether to download, install, launch
 * or retry.
 */
package com.seltatra.hider.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.extension.ExtensionFactory;
import com.bumptech.glide.Glide;
import com.seltatra.commons.ui.ActivityCallbacks;
import com.seltatra.commons.utils.CacheDirResolver;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.stats.AdStatsLogger;
import com.seltatra.hider.download.FetchHolder;
import com.seltatra.hider.download.FileBridgeProvider;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.h;
import com.tonyodev.fetch2.p;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApkAdActivity extends AppCompatActivity implements p {
    public static final String KEY_AD_IMG_URL = "EXTRA_KEY_AD_IMG_URL";
    public static final String KEY_PKG = "EXTRA_KEY_PKG";
    public static final String KEY_APK_URL = "EXTRA_KEY_APK_URL";
    public static final String KEY_INSTALL_TYPE = "EXTRA_KEY_INSTALL_TYPE";
    public static final String INSTALL_TYPE_DOWNLOAD_APK = "INSTALL_FROM_DOWNLOAD_APK";
    public static final String INSTALL_TYPE_GOOGLE_PLAY = "INSTALL_FROM_GOOGLE_PLAY";
    /**
     * A missing KEY_INSTALL_TYPE extra falls back to this, so an intent carrying only the package
     * and APK URL gets the download flow.
     */
    public static final String INSTALL_TYPE_DEFAULT = INSTALL_TYPE_DOWNLOAD_APK;
    private static final String AD_TAG_PREFIX = "APK_AD_";
    protected static final String TEMP_DIR_NAME = "HIDER_AD_TEMP";
    /**
     * Resolves the given context's external cache directory; getApkPath builds every temporary APK
     * path under it.
     */
    protected static CacheDirResolver<File, Context> cacheDirResolver = new CacheDirResolver<>(Context::getExternalCacheDir);
    protected String adImageUrl;

    protected String packageName;
    protected String apkUrl;
    protected String downloadTag;
    protected String installType;
    /**
     * Set by the first click that gets past the IDLE and CONNECTING check. The completion callback
     * c only opens the installer when it is true, so a download found already finished at startup
     * waits for a click on Install.
     */
    protected boolean installRequested = false;

    /**
     * Button states. connect() does its work only from STATE_IDLE, and onClick ignores clicks in
     * IDLE and CONNECTING.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_CONNECTING = 1;
    protected static final int STATE_GET_APP = 2;
    protected static final int STATE_DOWNLOADING = 3;
    protected static final int STATE_FAILED = 4;
    protected static final int STATE_INSTALL = 5;

    protected static final int STATE_LAUNCH = 6;
    protected TextView buttonText;
    protected ProgressBar progressBar;

    protected int state = STATE_IDLE;

    protected ActivityCallbacks activityDelegate = ExtensionFactory.getActivityDelegate();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hider_activity_apk_ad);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        activityDelegate.onActivityCreated(this);

        buttonText = (TextView) findViewById(R.id.tv_button);
        progressBar = (ProgressBar) findViewById(R.id.pb_button);

        Intent intent = getIntent();
        packageName = intent.getStringExtra(KEY_PKG);
        apkUrl = intent.getStringExtra(KEY_APK_URL);
        adImageUrl = intent.getStringExtra(KEY_AD_IMG_URL);
        installType = intent.getStringExtra(KEY_INSTALL_TYPE);
        // Only null is replaced: an unknown non-null value is kept, and onClick then does nothing
        // for it beyond logging the click.
        if (installType == null) {
            installType = INSTALL_TYPE_DEFAULT;
        }
        // Example: package com.example.app gives the tag APK_AD_com.example.app, which every
        // callback compares against.
        downloadTag = tagForPackage(packageName);

        ImageView iv = (ImageView) findViewById(R.id.iv_ad);


        // Glide.with(this) ties the image request to this activity's lifecycle, so the load is
        // dropped when the activity is destroyed.
        Glide.with(this)
                .asBitmap()
                .load(adImageUrl)
                .into(iv);

        // Runs after the views and downloadTag are set, since connect() and the callbacks it leads
        // to use both.
        connect();
    }

    @Override protected void onResume() {
        super.onResume();
        activityDelegate.onActivityResumed(this);
    }

    @Override protected void onPause() {
        super.onPause();
        activityDelegate.onActivityPaused(this);
    }

    /**
     * Example: cache directory <cache> and package com.example.app give
     * <cache>/HIDER_AD_TEMP/com.example.app.apk. startDownloadRequest and the Install click both
     * call this, so they point at the same file.
     */
    private static String getApkPath(Context context, String packageName) {
        return cacheDirResolver.get(context).getPath() + File.separator + TEMP_DIR_NAME
                + File.separator + packageName + ".apk";
    }

    /**
     * The IDLE check and the switch to CONNECTING happen under the lock, so a second call, even
     * from another thread, returns without a second query.
     */
    protected synchronized void connect() {
        if (state != STATE_IDLE) return;
        setState(STATE_CONNECTING);
        ClientConfigs.get().preparePackage(packageName);
        final h fetch = FetchHolder.getInstance().getFetch(this);
        // The callback gets the downloads with this tag. An empty list means Get app; a non-empty
        // list leaves CONNECTING in place for the tag callbacks to replace.
        fetch.a(downloadTag, downloads -> {

            if (downloads.size() == 0) {
                setState(STATE_GET_APP);
            }
            // The activity is handed over only after the query answers, and onDestroy later passes
            // it to b on the same instance.
            fetch.a(ApkAdActivity.this, true);
        });
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Returns true for every item, so no menu item falls through to the default handling.
        return true;
    }

    public static String tagForPackage(final String packageName) {
        return AD_TAG_PREFIX + packageName;
    }


    /**
     * Every click is logged before the state checks, including clicks that are then ignored in
     * IDLE or CONNECTING.
     */
    public void onClick(View view) {
        AdStatsLogger.getInstance();
        AdStatsLogger.logAdClick(this, packageName);
        if(INSTALL_TYPE_DOWNLOAD_APK.equals(installType)) {
            if (state == STATE_IDLE  //states that can not be clickable
                    || state == STATE_CONNECTING) return;

            // A click during DOWNLOADING only sets this flag, so the completion callback c then
            // opens the installer without another click.
            installRequested = true;

            if (state == STATE_GET_APP) {//begin to download

                startDownloadRequest();
            } else if (state == STATE_INSTALL) {
                // Installs from the computed cache path rather than from a Download object, which
                // also covers a file that finished before this activity opened.
                installApk(getApkPath(this, packageName));

            } else if (state == STATE_LAUNCH) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    // No launch intent means the package cannot be launched: stored downloads for
                    // the tag are removed and the button returns to Get app.
                    checkInstalledThen(new Runnable() {
                        @Override
                        public void run() {
                            showGetAppState();
                        }
                    });
                } else {
                    startActivity(launchIntent);
                }
            } else if (state == STATE_FAILED) {
                // A retry first removes old downloads with the tag, so the new request for the
                // same file path starts with nothing stored under it.
                checkInstalledThen(new Runnable() {
                    @Override
                    public void run() {
                        startDownloadRequest();
                    }
                });
            }
        } else if(INSTALL_TYPE_GOOGLE_PLAY.equals(installType)) {
            Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=" + packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * The tag on the request is what lets the callbacks below pick out this ad's download among
     * others on the shared instance.
     */
    protected void startDownloadRequest() {
        h fetch = FetchHolder.getInstance().getFetch(this);
        Request request = new Request(apkUrl, getApkPath(this, packageName));
        request.setTag(downloadTag);
        fetch.a(request, null, null);
    }

    // Removes all downloads with this ad's tag, then runs the callback.
    private void checkInstalledThen(final Runnable runnable) {
        final h fetch = FetchHolder.getInstance().getFetch(this);
        fetch.a(downloadTag, downloads -> removeDownloadsThen( fetch, runnable, downloads));
    }

    /**
     * Static and given fetch explicitly, so the lambda in checkInstalledThen only passes values
     * through. With an empty list the runnable still runs at once.
     */
    private static void removeDownloadsThen(h fetch , Runnable runnable, List<? extends Download> downloads ) {
        for (Download download : downloads) {
            fetch.e(download.getId());
        }
        runnable.run();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        FetchHolder.getInstance().getFetch(this).b(this);
    }

    private void launchOrGetApp() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            checkInstalledThen(new Runnable() {
                @Override
                public void run() {
                    showGetAppState();
                }
            });
        } else {
            startActivity(launchIntent);
        }
    }

    private void showGetAppState() {
        setState(STATE_GET_APP);
    }

    /**
     * Same-state calls return at once, so the frequent DOWNLOADING callbacks do not rewrite the
     * text each time. GET_APP, INSTALL and LAUNCH fill the bar to 100 and FAILED empties it.
     * DOWNLOADING leaves the bar to the progress callback, and IDLE and CONNECTING change only the
     * field.
     */
    public final void setState(int state) {
        if (this.state == state) return;
        this.state = state;

        if (state == STATE_GET_APP) {
            buttonText.setText(R.string.apk_ad_bt_get_app);
            progressBar.setProgress(100);

        } else if (state == STATE_DOWNLOADING) {
            buttonText.setText(R.string.apk_ad_bt_downloading);

        } else if (state == STATE_FAILED) {
            buttonText.setText(R.string.apk_ad_bt_failed);
            progressBar.setProgress(0);

        } else if (state == STATE_INSTALL) {
            buttonText.setText(R.string.apk_ad_bt_install);
            progressBar.setProgress(100);

        } else if (state == STATE_LAUNCH) {
            buttonText.setText(R.string.apk_ad_bt_launch);
            progressBar.setProgress(100);

        }
    }

    /**
     * Each callback returns early for other tags, since the fetch instance comes from FetchHolder
     * and downloads are told apart only by tag.
     */
    @Override public final void a(@NotNull Download download) {
        GaiaLog.d("ApkAdActivity", "onAdded");
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_DOWNLOADING);

    }

    @Override public final void b(@NotNull Download download) {
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_GET_APP);

    }

    /**
     * Moves to INSTALL in every case, and opens the installer straight from the download's file
     * only when a click has requested it.
     */
    @Override public final void c(@NotNull Download download) {

        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_INSTALL);
        if (installRequested) {
            installApk(download.getFile());
        }
    }

    /**
     * The file is shared through FileProvider as a content URI with a read grant, so the installer
     * can read an APK in this app's cache. NEW_TASK starts the installer in its own task.
     */
    private void installApk(String path) {

        AdStatsLogger.getInstance();
        AdStatsLogger.logAdInstall(ApkAdActivity.this, packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(path);
        intent.setDataAndType(
                FileProvider.getUriForFile(
                        this
                        , FileBridgeProvider.getAuthority(this)
                        , file
                ),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);

    }

    @Override public final void d(@NotNull Download download) {
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_GET_APP);

    }

    @Override public final void a(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_FAILED);

    }

    @Override public final void e(@NotNull Download download) {
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_FAILED);

    }

    /**
     * Example: a getProgress() of 42 sets the bar to 42. setState changes the text only when
     * coming from another state.
     */
    @Override public final void a(@NotNull Download download, long l, long l1) {

        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_DOWNLOADING);
        progressBar.setProgress(download.getProgress());

    }

    @Override public final void a(@NotNull Download download, boolean b) {
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_DOWNLOADING);

    }

    @Override public final void f(@NotNull Download download) {
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_FAILED);

    }

    @Override public final void g(@NotNull Download download) {
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_DOWNLOADING);

    }

    @Override public final void a(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {
        if (!downloadTag.equals(download.getTag())) return;
        setState(STATE_DOWNLOADING);
    }

    /**
     * Left empty, so this overload leaves both state and bar unchanged.
     */
    @Override public final void a(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int i) {
    }

    @Override public final void h(@NotNull Download download) {
    }
}
