/*
 * Connects a vault to the Application. attachConfig stores the config in AppGraph. When the vault
 * is enabled, it registers a home-key receiver, builds a VaultEntryManager from the entry
 * activities found by PackageManager, installs a VaultRegistry listener, optionally sets up
 * task-description switching, and registers an ActivityTracker. When the vault is disabled, it
 * only forwards activity lifecycle events to VaultActivityCallbacks. The Certificate controls
 * access: shouldShowVault launches the entry UI while it is uncertified, and home or recent-apps
 * keys, screen-off, attach, detach and hideVault clear or release it.
 */
package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.seltatra.commons.ui.ActivityLifecycleForwarder;
import com.seltatra.commons.utils.BitmapConverter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVault implements VaultEntryProvider {

  private static final String TAG = "a";

  /**
   * Holds the certified state that shouldShowVault checks and that release and setCertified clear.
   * It also serves as the VaultSettings returned by getSettings.
   */
  private Certificate certificate = Certificate.getInstance();

  /**
   * Assigned only in loadEntries, so it stays null when the vault is disabled, and getVaultStatus
   * then returns null.
   */
  private VaultEntryManager entryManager;

  /**
   * Non-null only when a task-description switcher was built, which requires API 21 or later;
   * shouldShowVault checks for null.
   */
  private TaskDescriptionSwitcher taskDescriptions;

  private BaseVault.HomeKeyReceiver homeKeyReceiver;

  @Override
  public final void attachConfig(final VaultConfig config) {
    Application application = config.getApplication();
    // Saved before VaultRegistry.listener is replaced, so the new listener can still forward
    // attach and detach calls to the earlier one.
    final VaultCallbacks previousListener = config.getListener();
    Log.d(TAG, "BaseVault init main:" + config.isVaultEnabled());
    // Stored before branching, because CalculatorVaultUi.launch reads the configured package name
    // from AppGraph.
    AppGraph.getInstance().setConfig(config);
    if (config.isVaultEnabled()) {
      homeKeyReceiver = new HomeKeyReceiver();
      IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      // The system sends ACTION_CLOSE_SYSTEM_DIALOGS when the home or recent-apps key is pressed;
      // HomeKeyReceiver reads its "reason" extra to tell which.
      application.registerReceiver(homeKeyReceiver, homeFilter);
      Log.d(TAG, "register vault callback");
      // This must run before the listener and task-description code below, because both use
      // entryManager.
      loadEntries(application, config);
      VaultRegistry.listener = new VaultCallbacks() {
        @Override
        public void onInit() {

        }

        @Override
        public void onAttach(Context context) {
          // release Certificate
          BaseVault.this.init();
          // entryManager receives the call only when config.isDestroyed() is true.
          if (config.isDestroyed()) {
            entryManager.onAttach(context);
          }
          if (previousListener != null) {
            previousListener.onAttach(context);
          }
        }

        @Override
        public void onDetach(Context context) {
          // release Certificate
          BaseVault.this.init();
          if (config.isDestroyed()) {
            entryManager.onDetach(context);
          }
          if (previousListener != null) {
            previousListener.onDetach(context);
          }
        }
      };
      // A TaskDescription with a label and icon needs API 21. The vault entry provides the real
      // label and icon, and the disguise entry provides the fake ones. Support is passed to the
      // switcher as 1 or 0.
      if (config.isSuspended() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        VaultEntryInfo uiInfoVault = entryManager.getVaultEntry();
        VaultEntryInfo uiInfoAndroid = entryManager.getDisguiseEntry(application);
        // Following loadEntries, getLabel holds the label and getIconRes the icon drawable id.
        String realLabel = uiInfoVault.getLabel();
        Bitmap realIcon = BitmapConverter
            .toBitmap(ContextCompat.getDrawable(application, uiInfoVault.getIconRes()));
        ActivityManager.TaskDescription vaultTaskDescriptioToSet = new ActivityManager.TaskDescription(realLabel, realIcon);

        String fakeLabel = uiInfoAndroid.getLabel();
        Bitmap fakeIcon = BitmapConverter
            .toBitmap(ContextCompat.getDrawable(application, uiInfoAndroid.getIconRes()));
        ActivityManager.TaskDescription fakeTaskDescriptioToSet = new ActivityManager.TaskDescription(fakeLabel, fakeIcon);
        int supported = isVaultSupported(application) ? 1 : 0;
        taskDescriptions =
            new TaskDescriptionSwitcher(vaultTaskDescriptioToSet, fakeTaskDescriptioToSet, supported);
        VaultRegistry.vaultService = taskDescriptions;
      }
      Application resolvedApplication = config.getApplication();

      // Both branches register the same tracker, so it is added when the config is hidden or when
      // IntentFactory reports support, and otherwise not at all.
      if (config.isHidden()) {
        registerActivityCallbacks(resolvedApplication);
      } else if (IntentFactory.isSupported(resolvedApplication)) {
        registerActivityCallbacks(resolvedApplication);
      }
    } else {
      // With the vault disabled, no receiver, entries or listener are set up; lifecycle events go
      // to VaultActivityCallbacks along with the entry UI, the started flag and the package name.
      VaultUi ui = createEntry(application);
      VaultActivityCallbacks callback =
          new VaultActivityCallbacks(ui, config.isStarted(), config.getName());
      application.registerActivityLifecycleCallbacks(new ActivityLifecycleForwarder(callback));
    }
  }


  /**
   * Resolves the activities in the configured package that carry the vault-entry category,
   * including disabled ones, with their metadata. Each one becomes a VaultEntryInfo with its
   * component, enabled state, icon, label and order.
   */
  private void loadEntries(Context context, VaultConfig config) {
    Intent intent = new Intent();
    intent.setPackage(config.getName());
    intent.addCategory("com.seltatra.hider.vault.CATEGORY_VAULT_ENTRY");
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> acts = packageManager
        .queryIntentActivities(intent, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_META_DATA);
    List<VaultEntryInfo> entries = new ArrayList<>();
    for (ResolveInfo ri : acts) {
      // Any resolved entry without metadata, or without a non-negative vault_entry_order, throws
      // IllegalStateException and stops attachConfig partway through.
      if (ri.activityInfo.metaData == null) {
        throw new IllegalStateException(
                "can not find vault_entry_order in vault entry");
      }
      // getInt returns -1 when the key is missing, so a missing order fails the check below.
      int type = ri.activityInfo.metaData.getInt("vault_entry_order", -1);
      if (type < 0) {
        throw new IllegalStateException(
                "vault entry type must equals or greater than 0");
      }
      // May be null when the key is absent.
      String id = ri.activityInfo.metaData.getString("vault_ui_id");
      ActivityInfo activity = ri.activityInfo;
      int typeVal = type;
      ComponentName componentName = new ComponentName(activity.packageName, activity.name);
      VaultEntryInfo uiInfo = new VaultEntryInfo();
      uiInfo.setComponentName(componentName);
      // The locked flag is taken from the activity's manifest enabled state.
      uiInfo.setLocked(activity.enabled);
      uiInfo.setIconRes(activity.getIconResource());
      int labelRes = activity.labelRes;
      // A labelRes of 0 means the activity declares no label of its own, so the application label
      // is used instead.
      if (labelRes == 0) {
        labelRes = activity.applicationInfo.labelRes;
      }
      uiInfo.setLabel(context.getString(labelRes));
      uiInfo.setOrder(typeVal);
      entries.add(uiInfo);
      Log.d(TAG, "RESOLVED:" + ri.activityInfo.name
          + " type:" + typeVal + " defaultEnable:" + activity.enabled);
    }
    entryManager = VaultEntryManager.create(context, entries, getNavigator());
  }

  private static void registerLifecycleCallbacks(VaultConfig config) {
    Application application = config.getApplication();
    if (config.isHidden()) {
      registerActivityCallbacks(application);
    } else if (IntentFactory.isSupported(application)) {
      registerActivityCallbacks(application);
    }
  }

  /**
   * Each call registers a new ActivityTracker; registering twice gives two trackers that both
   * receive every event.
   */
  private static void registerActivityCallbacks(Application application) {
    application.registerActivityLifecycleCallbacks(new ActivityTracker());
  }

  /**
   * Builds the same real and fake task descriptions as attachConfig, but for any context and
   * without the suspended check. entryManager must already be set.
   */
  private void setupTaskDescription(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      VaultEntryInfo uiInfoVault = entryManager.getVaultEntry();
      VaultEntryInfo uiInfoAndroid = entryManager.getDisguiseEntry(context);
      String realLabel = uiInfoVault.getLabel();
      Bitmap realIcon = BitmapConverter.toBitmap(ContextCompat.getDrawable(context, uiInfoVault.getIconRes()));
      ActivityManager.TaskDescription vaultTaskDescription = new ActivityManager.TaskDescription(realLabel, realIcon);

      String fakeLabel = uiInfoAndroid.getLabel();
      Bitmap fakeIcon = BitmapConverter.toBitmap(ContextCompat.getDrawable(context, uiInfoAndroid.getIconRes()));
      ActivityManager.TaskDescription fakeTaskDescription = new ActivityManager.TaskDescription(fakeLabel, fakeIcon);
      int supported = isVaultSupported(context) ? 1 : 0;
      taskDescriptions =
          new TaskDescriptionSwitcher(vaultTaskDescription, fakeTaskDescription, supported);
      VaultRegistry.vaultService = taskDescriptions;
    }
  }


  @Override
  public final boolean shouldShowVault(Activity activity) {
    boolean show = true;
    // The entry UI is launched and false returned only when the certificate is uncertified and the
    // vault is supported; otherwise the vault is shown.
    if (!certificate.isCertified() && isVaultSupported(activity)) {
      Log.d(TAG, "try to enter false, start calculator");
      createEntry(activity).launch(activity);
      show = false;
    }
    // The switcher is told of the entry whether or not the vault is shown.
    if (taskDescriptions != null) {
      taskDescriptions.onEnter(activity);
    }
    return show;
  }


  @Override
  public final void init() {
    Log.d(TAG, "releaseCertificate");
    certificate.release();
  }

  @Override
  public final void setup(Context context) {
    if (homeKeyReceiver != null) {
      context.unregisterReceiver(homeKeyReceiver);
    }
  }

  @Override
  public final void hideVault(Activity currentActivity) {
    // Clears certification first, then forwards a detach through the listener, which also releases
    // the certificate, and lets the switcher hide the task description.
    certificate.setCertified(currentActivity, false);
    if (VaultRegistry.listener != null) {
      VaultRegistry.listener.onDetach(currentActivity);
    }
    if(VaultRegistry.vaultService != null){
      VaultRegistry.vaultService.onHide(currentActivity);
    }
  }

  @Override
  public final boolean isVaultSupported(Context context) {
    return certificate.isEnabled(context);
  }

  @Override
  public final void refreshVault(Context context) {
    PowerManager powerManager = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
    // isInteractive replaced isScreenOn from API 20 (KITKAT_WATCH). When the screen is off, the
    // certificate is released, so the vault must be certified again.
    boolean isScreenOn = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) ?
        powerManager.isScreenOn() : powerManager.isInteractive();
    if (!isScreenOn) {
      init();
    }
  }


  @Override
  public final VaultSettings getSettings() {
    return certificate;
  }


  private static VaultConfig getCurrentVaultInfo() {
    AppGraph graph = AppGraph.getInstance();
    return graph.getConfig();
  }

  @Override
  public final VaultEntryManager getVaultStatus() {
    return entryManager;
  }


  /**
   * Releases the certificate when the close-dialogs reason is "homekey" or "recentapps"; a null or
   * any other reason changes nothing.
   */
  final class HomeKeyReceiver extends BroadcastReceiver {

    final String SYSTEM_REASON = "reason";
    final String SYSTEM_HOME_KEY = "homekey";
    final String SYSTEM_RECENT_APPS = "recentapps";

    @Override
    public final void onReceive(Context context, Intent intent) {
      Log.d(TAG, "HomeKeyRecevier.onReceive");
      String action = intent.getAction();
      if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
        String reason = intent.getStringExtra(SYSTEM_REASON);
        if (reason != null) {
          if (reason.equals(SYSTEM_HOME_KEY)) {
            certificate.release();
          } else if (reason.equals(SYSTEM_RECENT_APPS)) {
            certificate.release();
          }
        }
      }
    }
  }

}
