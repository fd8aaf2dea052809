/*
 * Hosts one WebView under a toolbar, with the title and the page address taken from the two intent
 * extras. onCreate loads the address if one was given. The toolbar's up arrow finishes the
 * activity, while back first walks the page history and leaves only once the WebView has nothing
 * to go back to.
 */
package com.seltatra.hider.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.launcher3.R;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * Shows one web page (the privacy policy, the user agreement) under a toolbar with its title.
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String TAG = TagUtils.makeTag(WebViewActivity.class.getSimpleName());

    /** The title shown in the toolbar. */
    public static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";

    /** The address of the page. */
    public static final String EXTRA_KEY_URL = "EXTRA_KEY_URL";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hider_activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra(EXTRA_KEY_TITLE));

        String url = getIntent().getStringExtra(EXTRA_KEY_URL);
        GaiaLog.d(TAG, "open " + url);
        webView = findViewById(R.id.web_view);
        // Links inside the page stay in this view.
        webView.setWebViewClient(new WebViewClient());
        // Without the URL extra the view stays blank rather than loading null.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited inside the view: after following two links, the
        // third press closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
