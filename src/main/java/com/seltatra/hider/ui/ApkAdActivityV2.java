/*
 * A variant of the ad screen with its own layout that also shows a title, an HTML description and
 * an icon from the intent extras. It reuses the parent's fields, states and p callbacks. It
 * overrides connect() so the store install type skips the download query, and onClick so that type
 * opens the store through AppRestarter; other clicks go to the parent's state handling.
 */
package com.seltatra.hider.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.launcher3.R;
import com.bumptech.glide.Glide;
import com.seltatra.commons.utils.AppRestarter;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.download.FetchHolder;
import com.seltatra.hider.stats.AdStatsLogger;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.h;

import java.util.List;

public class ApkAdActivityV2 extends ApkAdActivity {
    public static final String KEY_TITLE = "EXTRA_KEY_TITLE";
    public static final String KEY_DESC = "EXTRA_KEY_DESC";
    public static final String KEY_ICON_URL = "EXTRA_KEY_ICON_URL";
    private static final String TAG = GaiaConfig.getTagFor(ApkAdActivityV2.class);
    String title;
    String description;
    String iconUrl;


    /**
     * super.onCreate sets the parent layout and already calls connect(), which dispatches to the
     * override below, so the download query starts at that point.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replacing the content view drops the parent's views, which is why the toolbar and button
        // views are looked up again here.
        setContentView(R.layout.hider_activity_apk_ad_v2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        activityDelegate.onActivityCreated(this);

        buttonText = (TextView) findViewById(R.id.tv_button);
        progressBar = (ProgressBar) findViewById(R.id.pb_button);

        Intent intent = getIntent();
        title = intent.getStringExtra(KEY_TITLE);
        description = intent.getStringExtra(KEY_DESC);
        iconUrl = intent.getStringExtra(KEY_ICON_URL);

        packageName = intent.getStringExtra(KEY_PKG);
        apkUrl = intent.getStringExtra(KEY_APK_URL);
        adImageUrl = intent.getStringExtra(KEY_AD_IMG_URL);
        installType = intent.getStringExtra(KEY_INSTALL_TYPE);
        if (installType == null) {
            installType = INSTALL_TYPE_DEFAULT;
        }
        downloadTag = tagForPackage(packageName);

        ImageView iv = (ImageView) findViewById(R.id.iv_ad);


        Glide.with(this)
                .asBitmap()
                .load(adImageUrl)
                .into(iv);

        iv = (ImageView) findViewById(R.id.iv_icon);

        Glide.with(this)
                .load(iconUrl)
                .into(iv);

        ((TextView)findViewById(R.id.tv_title)).setText(title);
        ((TextView)findViewById(R.id.tv_desc)).setText(Html.fromHtml(description));
        // super.onCreate already set a state, on its own layout's views: start over so these show it.
        state = STATE_IDLE;
        setState(STATE_GET_APP);

        // state is GET_APP at this point, so this call returns at its first check.
        connect();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected final synchronized void connect() {
        if (state != STATE_IDLE) return;

        ClientConfigs.get().preparePackage(packageName);
        GaiaLog.d(TAG, "connect, installType=" + installType);
        // Any letter case of the store type takes the else branch and offers Get app with no
        // download query; every other value, the default included, queries the tag.
        if (!installType.equalsIgnoreCase(INSTALL_TYPE_GOOGLE_PLAY)) {
            final h fetch = FetchHolder.getInstance().getFetch(this);
            fetch.a(downloadTag, downloads -> handleDownloadList(fetch, downloads));
            setState(STATE_CONNECTING);
        } else {
            setState(STATE_GET_APP);
        }
    }

    /**
     * Same rule as the parent's query callback: an empty list means Get app, and the activity is
     * passed to the instance either way.
     */
    private void handleDownloadList(h fetch, List<? extends Download> downloads) {
        if (downloads.size() == 0) {
            setState(STATE_GET_APP);
        }
        fetch.a(this, true);
    }

    @Override public void onClick(View view) {
        GaiaLog.d(TAG, "onClieck: installType:" + installType);
        AdStatsLogger.getInstance();
        AdStatsLogger.logAdClick(this, packageName);
        // Compared ignoring case here, while the parent compares exactly. The return keeps store
        // clicks out of the parent's download flow.
        if (INSTALL_TYPE_GOOGLE_PLAY.equalsIgnoreCase(installType)) {
            AppRestarter.openPlayStore(ApkAdActivityV2.this, packageName, false);
            return;
        } else {
            super.onClick(view);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

}
