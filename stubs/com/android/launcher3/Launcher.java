/*
 * Stand-in for the Launcher3 host program (not rebuilt): the home activity that loads this app's
 * extension. It holds only the members the project calls and shows its workspace plainly: the
 * items of each screen as icons with labels and badges, a bar with the apps button, the apps list.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.badge.BadgeInfo;
import com.android.launcher3.extension.AdsExtension;
import com.android.launcher3.extension.AllAppControllerExtension;
import com.android.launcher3.extension.BubbleTextViewExtension;
import com.android.launcher3.extension.DeleteDropTargetExtension;
import com.android.launcher3.extension.ExtensionFactory;
import com.android.launcher3.extension.ItemClickHandlerExtension;
import com.android.launcher3.extension.ItemLongClickListenerExtension;
import com.android.launcher3.extension.LauncherExtension;
import com.android.launcher3.extension.NegativeScreenExtension;
import com.android.launcher3.extension.OptionsPopupViewExtension;
import com.android.launcher3.extension.SecondaryDropTargetExtension;
import com.android.launcher3.extension.WorkspaceExtension;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.views.OptionsPopupView;
import com.seltatra.commons.ui.ActivityCallbacks;
import com.seltatra.hider.launcher.BadgeInfoProvider;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/** The home screen of the host launcher. */
public class Launcher extends Activity implements LauncherModel.Callbacks {

    /** A view scrolled in from the left of the first screen. */
    public interface LauncherOverlay {
        void onScrollInteractionBegin();

        void onScrollInteractionEnd();

        /** @param progress from 0 (hidden) to 1 (shown) */
        void onScrollChange(float progress, boolean rtl);

        void setOverlayCallbacks(LauncherOverlayCallbacks callbacks);
    }

    /** How the overlay tells the launcher how far it has scrolled in. */
    public interface LauncherOverlayCallbacks {
        void onScrollChanged(float progress);
    }

    private LauncherModel model;
    private Workspace workspace;
    private Hotseat hotseat;
    private AllAppsContainerView appsView;
    private LinearLayout dropTargetBar;
    private LauncherCallbacks callbacks;
    private boolean workspaceBound;
    private boolean resumed;

    // The app's extensions, made through its ExtensionFactory.
    private ActivityCallbacks activityDelegate;
    private LauncherExtension launcherExtension;
    BubbleTextViewExtension bubbleTextViewExtension;
    private ItemClickHandlerExtension itemClickHandlerExtension;
    private ItemLongClickListenerExtension allAppsLongClickExtension;
    private WorkspaceExtension workspaceExtension;
    private DeleteDropTargetExtension deleteDropTargetExtension;
    private SecondaryDropTargetExtension secondaryDropTargetExtension;
    private OptionsPopupViewExtension optionsPopupViewExtension;
    private AllAppControllerExtension allAppControllerExtension;
    private NegativeScreenExtension negativeScreenExtension;
    private AdsExtension adsExtension;

    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        return (Launcher) ((ContextWrapper) context).getBaseContext();
    }

    /** The intent that starts the launcher afresh and has the app's extension reload. */
    public static Intent getReloadIntent(Context context) {
        return new Intent(context, Launcher.class).putExtra("EXTRA_FORCE_RELOAD", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDelegate = ExtensionFactory.getActivityDelegate();
        launcherExtension = ExtensionFactory.createLauncherExtension();
        bubbleTextViewExtension = ExtensionFactory.createBubbleTextViewBadgeExtension();
        itemClickHandlerExtension = ExtensionFactory.createItemClickHandlerExtension();
        allAppsLongClickExtension = ExtensionFactory.getAllAppsOnLongClickListenerExtension();
        workspaceExtension = ExtensionFactory.createWorkspaceExtension();
        deleteDropTargetExtension = ExtensionFactory.createDeleteDropTargetExtension();
        secondaryDropTargetExtension = ExtensionFactory.createSecondaryDropTargetExtension();
        optionsPopupViewExtension = ExtensionFactory.getOptionsPopupViewExtension();
        allAppControllerExtension = ExtensionFactory.createAllAppContainerViewExtension();
        negativeScreenExtension = ExtensionFactory.createNegativeScreenExtension();
        adsExtension = ExtensionFactory.getAdsExtension();
        activityDelegate.onActivityCreated(this);
        model = LauncherAppState.getInstance(this).getModel();
        setupViews();
        if (negativeScreenExtension.existsNegativeScreen()) {
            negativeScreenExtension.addNegativeScreen(this);
        }
        model.initialize(this);
        model.startLoader();
    }

    private void setupViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF35536E);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        dropTargetBar = new LinearLayout(this);
        dropTargetBar.setBackgroundColor(0x88000000);
        dropTargetBar.setVisibility(View.GONE);
        workspace = new Workspace(this);
        hotseat = new Hotseat(this);
        column.addView(dropTargetBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(workspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(hotseat, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column);
        appsView = new AllAppsContainerView(this);
        appsView.setVisibility(View.GONE);
        root.addView(appsView);
        setContentView(root);
    }

    public void setLauncherCallbacks(LauncherCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Sets the view that a swipe right on the first screen scrolls in. */
    public void setLauncherOverlay(LauncherOverlay overlay) {
        if (overlay != null) {
            overlay.setOverlayCallbacks(workspace::onOverlayScrollChanged);
        }
        workspace.setLauncherOverlay(overlay);
    }

    public LauncherModel getModel() {
        return model;
    }

    public ModelWriter getModelWriter() {
        return model.getWriter();
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    /** The screen of the workspace with the id; the stand-in places items on the desktop only. */
    public CellLayout getCellLayout(long container, long screenId) {
        // The container argument is ignored in this stub, so even a hotseat container gives a
        // workspace screen; the real Launcher returns the hotseat's layout for that container.
        return workspace.getScreenWithId(screenId);
    }

    /** The view of a workspace shortcut: a tap starts it, a long press offers the drop targets. */
    public View createShortcut(ViewGroup parent, ShortcutInfo info) {
        BubbleTextView view = new BubbleTextView(this);
        view.applyFromItemInfo(info);
        view.setOnClickListener(this::onItemClick);
        view.setOnLongClickListener(this::onWorkspaceItemLongClick);
        return view;
    }

    /** The notification badge of the item; the app's launcher extension gives it. */
    BadgeInfo getBadgeInfoForItem(ItemInfo info) {
        BadgeInfoProvider<BadgeInfo> provider = launcherExtension.getBadgeInfo(info);
        return provider != null && provider.isHandled() ? provider.get() : null;
    }

    void onItemClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo shortcut = (ShortcutInfo) tag;
            if (itemClickHandlerExtension.onClickAppShortcut(view, shortcut, this)) {
                return;
            }
            if (shortcut.intent != null) {
                startActivitySafely(shortcut.intent);
            }
        } else if (tag instanceof AppInfo) {
            startActivitySafely(((AppInfo) tag).intent);
        }
    }

    private void startActivitySafely(Intent intent) {
        try {
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, "App isn't installed.", Toast.LENGTH_SHORT).show();
        }
    }

    boolean onAllAppsItemLongClick(View view) {
        return allAppsLongClickExtension.onLongClick(view);
    }

    /** Offers the drop targets the item may go to, in the bar at the top; a tap drops it there. */
    private boolean onWorkspaceItemLongClick(final View view) {
        // In this stub a long press fills a bar of tappable targets, whereas the real Launcher
        // starts a drag of the item toward its drop targets.
        final ItemInfo info = (ItemInfo) view.getTag();
        dropTargetBar.removeAllViews();
        if (deleteDropTargetExtension.supportsDrop(info)) {
            addDropTarget("Remove", () -> {
                deleteDropTargetExtension.onDrop(this, info);
                model.getWriter().deleteItemFromDatabase(info);
                workspace.removeItems(Collections.singletonList(info));
            });
        }
        if (secondaryDropTargetExtension.supportsAccessibilityDrop(info, view)) {
            addDropTarget("Uninstall", () -> secondaryDropTargetExtension.onAccessibilityDrop(view, info));
        }
        dropTargetBar.setVisibility(dropTargetBar.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return true;
    }

    private void addDropTarget(String label, final Runnable onDrop) {
        TextView target = new TextView(this);
        target.setText(label);
        target.setTextColor(Color.WHITE);
        target.setGravity(Gravity.CENTER);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        target.setPadding(pad, pad, pad, pad);
        target.setOnClickListener(v -> {
            dropTargetBar.setVisibility(View.GONE);
            onDrop.run();
        });
        dropTargetBar.addView(target, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Opens the popup of options, as a long press on the workspace does. */
    boolean showDefaultOptions() {
        OptionsPopupView.showDefaultOptions(this, optionsPopupViewExtension);
        return true;
    }

    /** Opens or closes the apps list. */
    void showAllApps(boolean show) {
        appsView.setVisibility(show ? View.VISIBLE : View.GONE);
        allAppControllerExtension.onVisibilityChanged(appsView, show);
    }

    @Override
    public void bindScreens(ArrayList<Long> screenIds) {
        workspace.bindScreens(screenIds);
    }

    @Override
    public void bindItems(ArrayList<ItemInfo> items) {
        for (ItemInfo item : items) {
            // Only shortcuts on the desktop are bound in this stub; the real Launcher also binds
            // folders, app widgets and hotseat items here.
            if (item instanceof ShortcutInfo && item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                workspace.addInScreen(createShortcut(workspace.getScreenWithId(item.screenId), (ShortcutInfo) item), item);
            }
        }
    }

    @Override
    public void bindShortcutsChanged(ArrayList<ShortcutInfo> updated, UserHandle user) {
        bindRestoreItemsChange(new HashSet<ItemInfo>(updated));
    }

    @Override
    public void bindRestoreItemsChange(HashSet<ItemInfo> updates) {
        for (ItemInfo info : updates) {
            View view = workspace.getViewForItem(info);
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).applyFromItemInfo(info);
            }
        }
    }

    @Override
    public void bindItemsRemoved(ArrayList<ItemInfo> removed) {
        workspace.removeItems(removed);
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        appsView.setApps(apps);
        if (callbacks != null) {
            callbacks.bindAllApplications$6ba92955();
        }
    }

    @Override
    public void finishBindingItems() {
        if (!workspaceBound) {
            workspaceBound = true;
            launcherExtension.onWorkspaceLoaded(this);
        }
        if (resumed) {
            workspaceExtension.onWorkspaceVisible(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityDelegate.onActivityEvent(this);
        if (callbacks != null) {
            callbacks.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        activityDelegate.onActivityResumed(this);
        if (callbacks != null) {
            callbacks.onResume();
        }
        if (workspaceBound) {
            workspaceExtension.onWorkspaceVisible(this);
        }
        adsExtension.onLauncherResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        activityDelegate.onActivityPaused(this);
        if (callbacks != null) {
            callbacks.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityDelegate.onActivityEvent(this);
        if (callbacks != null) {
            callbacks.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (model.getCallback() == this) {
            model.initialize(null);
        }
        if (callbacks != null) {
            callbacks.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            // On a home intent this stub only hides the apps list; the real Launcher also closes
            // open popups and returns the workspace to its default screen.
            showAllApps(false);
            if (callbacks != null) {
                callbacks.onHomeIntent$1385ff();
            }
        }
        launcherExtension.onNewIntent(this, intent);
    }

    @Override
    public void onBackPressed() {
        if (callbacks != null && callbacks.handleBackPressed()) {
            return;
        }
        if (dropTargetBar.getVisibility() == View.VISIBLE) {
            dropTargetBar.setVisibility(View.GONE);
        } else if (appsView.getVisibility() == View.VISIBLE) {
            showAllApps(false);
        } else {
            launcherExtension.onNoOpBackPressed(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (callbacks != null) {
            callbacks.onSaveInstanceState$79e5e33f();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbacks != null) {
            callbacks.onActivityResult$6eb84b52(requestCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callbacks != null) {
            callbacks.onRequestPermissionsResult$6f5af501(requestCode, grantResults);
        }
    }

    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        if (callbacks == null || !callbacks.startSearch$4aa4b603()) {
            super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (callbacks != null) {
            callbacks.onTrimMemory$13462e();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callbacks != null) {
            callbacks.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callbacks != null) {
            callbacks.onDetachedFromWindow();
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // This stub writes only the activity's own dump and then the callbacks', whereas the real
        // Launcher also writes its workspace and model state.
        super.dump(prefix, fd, writer, args);
        if (callbacks != null) {
            callbacks.dump$ec96877();
        }
    }
}
