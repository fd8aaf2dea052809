/*
 * Builds one list of launch intents: the caller's initial intents come first, then one explicit
 * copy of the target for each activity that PackageManagerClient resolves for the user. A single
 * entry is started at once; otherwise a plain ListView of labels lets the user choose. pick sends
 * the chosen intent, with the result fields, through ActivityManagerClient and then finishes.
 */
package com.seltatra.gaia.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.ipc.PackageManagerClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's chooser: lists the guests' activities that handle a target intent (after the
 * caller's initial intents) and starts the one picked for the caller, so its result goes back to
 * the guest that asked (resultTo, resultWho, requestCode).
 */
public class ResolverActivity extends Activity {
    protected IBinder resultTo;
    protected String resultWho;
    protected int requestCode;
    protected Bundle options;

    private final List<Intent> choices = new ArrayList<>();
    private int userId;

    protected void setupResolver(Bundle savedInstanceState, Intent target, CharSequence title,
                                 Intent[] initialIntents, int userId) {
        // This calls Activity.onCreate itself, so a subclass calls this from its onCreate in place
        // of super.onCreate. resultTo, resultWho, requestCode and options must already be set,
        // because pick can run before this returns.
        super.onCreate(savedInstanceState);
        this.userId = userId;
        List<CharSequence> labels = new ArrayList<>();
        PackageManager pm = getPackageManager();
        if (initialIntents != null) {
            for (Intent initial : initialIntents) {
                choices.add(initial);
                // An initial intent is labelled by its component class name, else by its action,
                // which becomes "null" when the intent has none.
                labels.add(initial.getComponent() != null ? initial.getComponent().getClassName() : String.valueOf(initial.getAction()));
            }
        }
        List<ResolveInfo> infos = PackageManagerClient.get().queryIntentActivities(target, target.getType(), 0, userId);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                ActivityInfo ai = info.activityInfo;
                choices.add(new Intent(target).setClassName(ai.packageName, ai.name));
                labels.add(info.loadLabel(pm));
            }
        }
        // Exactly one choice is started without showing a list. With no choices, an empty list is
        // shown.
        if (choices.size() == 1) {
            pick(0);
            return;
        }
        setTitle(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        // position indexes both labels and choices, which were filled in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> pick(position));
        setContentView(list);
    }

    private void pick(int position) {
        ActivityManagerClient.get().startActivityByIntent(choices.get(position), resultTo, resultWho,
                requestCode, options, userId);
        finish();
    }
}
