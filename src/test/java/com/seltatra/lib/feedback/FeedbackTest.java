/*
 * Loads the feedback channels for a language from the config shipped with the app, and checks what
 * performing each one does. A link channel starts a VIEW intent. An info channel shows a dialog
 * whose positive button puts its text on the clipboard.
 */
package com.seltatra.lib.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The feedback channels of the config shipped with the app, and what each one opens. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * FeedbackLoader hands each entry to the consumer, which collects them in config order. The
     * second argument is the config key the loader reads.
     */
    private static List<FeedbackEntry> load(String lang) {
        List<FeedbackEntry> entries = new ArrayList<>();
        FeedbackLoader.load(lang, "interactive_method", entries::add);
        return entries;
    }

    @Test
    public void defaultChannelsOpenTheirLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FeedbackEntry> entries = load("en");
        // The English config holds two entries. The first opens its link, and the second is
        // checked only by its method name.
        assertEquals(2, entries.size());
        assertEquals("Feedback", entries.get(0).getTitle(activity));
        entries.get(0).perform(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://feedback.example/hider", opened.getDataString());
        assertEquals("fbg", entries.get(1).getMethod());
    }

    @Test
    public void infoChannelIsShownAndCopied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FeedbackEntry> entries = load("zh");
        // The Chinese list starts with the two channel constants in this order. Performing the
        // first shows a dialog rather than starting an intent.
        assertEquals(FeedbackChannels.QQ, entries.get(0).getMethod());
        assertEquals(FeedbackChannels.TIKTOK, entries.get(1).getMethod());
        entries.get(0).perform(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so any work the button click posted has run before the clipboard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ 123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
