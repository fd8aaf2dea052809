/*
 * Maps each launcher extension point declared in this package to a concrete hider implementation,
 * so launcher code only sees the extension interfaces. The methods are static and keep no state of
 * their own. Some build a new implementation object on every call, while others return whatever
 * the implementation class's getInstance() yields, so their callers all go through that shared
 * accessor. The body, not the get/create prefix, decides which style applies.
 */
package com.android.launcher3.extension;

import android.content.Context;

import com.android.launcher3.AppFilter;
import com.seltatra.commons.ui.ActivityCallbacks;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.hider.launcher.AdsExtensionImpl;
import com.seltatra.hider.launcher.AllAppControllerAdsExtension;
import com.seltatra.hider.launcher.AllAppsListExtensionImpl;
import com.seltatra.hider.launcher.AllAppsLongClickExtensionImpl;
import com.seltatra.hider.launcher.AppStore;
import com.seltatra.hider.launcher.BubbleTextBadgeExtensionImpl;
import com.seltatra.hider.launcher.DeleteDropTargetExtensionImpl;
import com.seltatra.hider.launcher.DropTargetAccessibilityExtension;
import com.seltatra.hider.launcher.HiddenAppFilter;
import com.seltatra.hider.launcher.HiderLauncherExtension;
import com.seltatra.hider.launcher.ItemClickHandlerExtensionImpl;
import com.seltatra.hider.launcher.LauncherActivityHandler;
import com.seltatra.hider.launcher.LoaderTaskExtensionImpl;
import com.seltatra.hider.launcher.NegativeScreenHook;
import com.seltatra.hider.launcher.OptionsPopupHook;
import com.seltatra.hider.launcher.WorkspaceExtensionImpl;

/**
 * Factory for all launcher extensions
 */
public class ExtensionFactory {
    private static final String TAG = TagUtils.makeTag(ExtensionFactory.class.getSimpleName());

    public static LauncherAppStateExtension getLauncherAppStateExtension() {
        // Goes through AppStore.getInstance() rather than constructing, so every caller gets what
        // that accessor provides instead of a private copy.
        return AppStore.getInstance();
    }

    /**
     * Creates the bubble text view badge extension
     *
     * @return the extension
     */
    public static BubbleTextViewExtension createBubbleTextViewBadgeExtension() {
        return new BubbleTextBadgeExtensionImpl();
    }

    /**
     * Creates the extension about what to do on long click
     *
     * @return the extension
     */
    public static ItemLongClickListenerExtension getAllAppsOnLongClickListenerExtension() {
        // Despite the get prefix, this builds a new listener on each call, so two callers never
        // hold the same object.
        return new AllAppsLongClickExtensionImpl();
    }

    /**
     * Creates the loader task extension.
     */
    public static LoaderTaskExtension createLoaderTaskExtension() {
        // A new loader task extension is built per call, so no state carries over between loads
        // through this method.
        return new LoaderTaskExtensionImpl();
    }

    /**
     * Creates the item click event handler
     *
     * @return the extension
     */
    public static ItemClickHandlerExtension createItemClickHandlerExtension() {
        return new ItemClickHandlerExtensionImpl();
    }

    /**
     * Creates the workspace extension
     */
    public static WorkspaceExtension createWorkspaceExtension() {
        return new WorkspaceExtensionImpl();
    }

    public static SecondaryDropTargetExtension createSecondaryDropTargetExtension() {
        // The secondary drop target interface is served by the accessibility-oriented
        // implementation, not by a class named after the interface.
        return new DropTargetAccessibilityExtension();
    }

    public static DeleteDropTargetExtension createDeleteDropTargetExtension() {
        return new DeleteDropTargetExtensionImpl();
    }

    public static ActivityCallbacks getActivityDelegate() {
        // Activity callbacks come from LauncherActivityHandler.getInstance() and are typed only as
        // the commons ActivityCallbacks interface.
        return LauncherActivityHandler.getInstance();
    }

    public static AllAppsListExtension getAllAppsListExtension() {
        // Like getLauncherAppStateExtension, this returns the getInstance() result instead of a
        // new object.
        return AllAppsListExtensionImpl.getInstance();
    }

    /**
     * Creates the Launcher activity extension
     *
     * @return the extension
     */
    public static LauncherExtension createLauncherExtension() {
        return new HiderLauncherExtension();
    }

    /**
     * Creates AppFilter
     *
     * @param context Context to create it
     */
    public static AppFilter createOverrideAppFilter(Context context) {
        // The given context is passed straight to the HiddenAppFilter constructor, and each call
        // yields a separate filter.
        return new HiddenAppFilter(context);
    }

    public static OptionsPopupViewExtension getOptionsPopupViewExtension() {
        return OptionsPopupHook.getInstance();
    }

    public static AllAppControllerExtension createAllAppContainerViewExtension() {
        // Although named for the container view, this returns the ads-related controller
        // extension.
        return new AllAppControllerAdsExtension();
    }

    public static NegativeScreenExtension createNegativeScreenExtension() {
        return new NegativeScreenHook();
    }

    public static AdsExtension getAdsExtension() {
        // Obtained through getInstance(), so ad handling is reached through the implementation's
        // own accessor rather than a new object.
        return AdsExtensionImpl.getInstance();
    }

}
