/*
 * Shows the user terms dialog over a bare activity and records each listener callback in a shared
 * list. It then follows the privacy link into WebViewActivity and checks that page's title and
 * loaded address. Agree, Disagree and the Back key are each sent in turn, and the expected list
 * shows each of them reaching the listener. The link is tapped by calling its span's onClick
 * directly.
 */
package com.seltatra.hider.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.launcher3.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user terms: the choice reaches the listener, and the links open in WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class UserTermsDialogTest {

    /**
     * Static so the anonymous listener can append to it. It is cleared at the start of the test,
     * so only this run's callbacks are compared.
     */
    private static final List<String> choices = new ArrayList<>();

    @Test
    public void choiceIsReportedAndLinksOpenTheirPage() {
        choices.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The icon, title and summary are passed as resource ids. The summary is the text that
        // holds the link searched for below.
        UserTermsDialog dialog = UserTermsDialog.newInstance(R.drawable.hider_ic_module_rateus,
                R.string.app_name, R.string.hider_user_terms_summary);
        dialog.setListener(new UserTermsDialog.ITermsAgreeListener() {
            @Override public void onAgree() {
                choices.add("agree");
            }

            @Override public void onDisagree() {
                choices.add("disagree");
            }
        });
        // show() only queues a fragment transaction. executePendingTransactions commits it and the
        // idle runs posted work, so getView() below returns the laid-out dialog.
        dialog.show(activity.getFragmentManager(), "terms");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("Calculator", ((TextView) root.findViewById(R.id.tv_brand)).getText().toString());
        root.findViewById(R.id.tv_agree).performClick();
        root.findViewById(R.id.tv_disagree).performClick();
        // Back is sent as a key-up event. The expected list shows it reported as a second
        // disagreement, so the dialog still answered after both taps.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[agree, disagree, disagree]", choices.toString());

        TextView summary = root.findViewById(R.id.tv_terms_policy_summary);
        Spanned text = (Spanned) summary.getText();
        // A tap on a link runs the first ClickableSpan under it, as LinkMovementMethod does.
        int at = text.toString().indexOf("Privacy policy");
        // With start equal to end, getSpans returns the spans covering that one offset. If the
        // phrase were missing, indexOf would give -1 and the [0] lookup would fail.
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(summary);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Privacy policy", opened.getStringExtra(WebViewActivity.EXTRA_KEY_TITLE));

        // Building WebViewActivity from the captured intent checks that its extras are enough. The
        // title extra becomes the activity title, and the WebView's last loaded URL must be the
        // raw privacy page.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("Privacy policy", page.getTitle().toString());
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("file:///android_res/raw/hider_privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
    }
}
