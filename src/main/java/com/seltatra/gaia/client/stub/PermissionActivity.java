/*
 * Runs a permission request flow whose behaviour is picked by the Mode extra that one of the
 * static factories writes into the launching intent. onCreate removes permissions that are already
 * granted and finishes early when an auto-request mode has nothing left to ask for. It then sets a
 * theme and routes to the guest screen, the host screen, a helper-process call or the notification
 * settings. Grant results come back through onRequestPermissionsResult, and any denied permissions
 * are put into the result intent and shown in a rationale dialog. mRestartOnFinish makes the
 * success paths call GaiaPathHelper.refreshStorage.
 */
package com.seltatra.gaia.client.stub;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltatra.commons.CommonsResources;
import com.seltatra.commons.utils.ArrayUtils;
import com.seltatra.commons.utils.BitmapConverter;
import com.seltatra.commons.provider.RemoteMethodInvoker;
import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.GaiaStrings;
import com.seltatra.gaia.client.core.ClientConfigs;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.compat.PermissionRequester;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.os.GaiaPathHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PermissionActivity extends AppCompatActivity {
  /**
   * Result-intent key for the array of denied permissions; the result code is still RESULT_OK when
   * this extra is present.
   */
  public static final String RESULT_PERMISSIONS_DENIED = "rlt_permissions_denied";
  /**
   * Request code for the system permission dialog; onRequestPermissionsResult ignores results
   * carrying any other code.
   */
  private static final int REQUEST_CODE_PERMISSIONS = 743;

  private static final String EXTRA_REQUEST_PERMISSIONS = "need_request_permission";
  private static final String EXTRA_MODE = "mode";
  private static final String EXTRA_APP_PKGNAME = "app_pkgname";
  private static final String EXTRA_APP_NAME = "app_name";
  private static final String EXTRA_APP_ICON = "app_icon";
  private static final String EXTRA_FLAGS = "flags";

  /**
   * Bit in EXTRA_FLAGS. When it is set, the guest and host modes skip their own layouts and
   * request at once, and onCreate chooses the commons theme instead of the Gaia one.
   */
  private static final int FLAG_HOST_THEME = 1;

  private static final String TAG = GaiaConfig.getTagFor(PermissionActivity.class);

  /**
   * DEFAULT and HOST_BALANCE request permissions. INIT_PROCESS and OBSERVE_NOTIFICATION each
   * perform one action and then finish.
   */
  public enum Mode {
    DEFAULT,
    HOST_BALANCE,
    INIT_PROCESS,
    OBSERVE_NOTIFICATION,
  }

  /**
   * The one rationale dialog, kept so that a dialog still showing can be cancelled before a new
   * one replaces it.
   */
  private AlertDialog mDialog;

  /**
   * Set in onCreate when a storage permission is still ungranted; read by finishWithResult and
   * reportDeniedPermissions to decide whether to refresh storage paths.
   */
  private boolean mRestartOnFinish = false;

  /**
   * Targets this activity class inside the helper package when isHelper32 is true, and inside the
   * main package otherwise, in DEFAULT mode. showGuestUi reads back the package name, label and
   * BitmapConverter-converted icon; a null package name makes it cancel.
   */
  public static Intent createIntent(String guestPkgName, String guestLabel,
                                    Bitmap guestLogo, String[] permissions, boolean isHelper32) {
    Intent intent = new Intent();
    if (isHelper32)
      intent.setComponent(new ComponentName("com.calculator.vault.hider.hider32helper",
          PermissionActivity.class.getCanonicalName()));
    else
      intent.setComponent(new ComponentName("com.app.calculator.vault.hider",
          PermissionActivity.class.getCanonicalName()));
    intent.putExtra(EXTRA_REQUEST_PERMISSIONS, permissions);
    intent.putExtra(PermissionActivity.EXTRA_MODE, Mode.DEFAULT);
    intent.putExtra(EXTRA_APP_PKGNAME, guestPkgName);
    intent.putExtra(EXTRA_APP_NAME, guestLabel);
    intent.putExtra(EXTRA_APP_ICON, BitmapConverter.convert(guestLogo));
    return intent;
  }

  /**
   * Picks the helper package whenever ClientConfigs reports it installed, else the main package;
   * HOST_BALANCE mode carries no guest name or icon.
   */
  public static Intent createHostIntent(String[] permissions) {
    Intent intent = new Intent();
    if(ClientConfigs.get().isPackageInstalled("com.calculator.vault.hider.hider32helper"))
      intent.setComponent(new ComponentName("com.calculator.vault.hider.hider32helper",
        PermissionActivity.class.getCanonicalName()));
    else
      intent.setComponent(new ComponentName("com.app.calculator.vault.hider",
        PermissionActivity.class.getCanonicalName()));

    intent.putExtra(EXTRA_REQUEST_PERMISSIONS, permissions);
    intent.putExtra(PermissionActivity.EXTRA_MODE, Mode.HOST_BALANCE);
    return intent;
  }

  /**
   * Always targets the helper package. The empty array is harmless because INIT_PROCESS is not an
   * auto-request mode, so onCreate's empty checks do not finish it early. NEW_TASK lets a
   * non-activity context start it.
   */
  public static Intent createInitProcessIntent() {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName("com.calculator.vault.hider.hider32helper",
        PermissionActivity.class.getCanonicalName()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    intent.putExtra(EXTRA_REQUEST_PERMISSIONS, new String[0]);
    intent.putExtra(PermissionActivity.EXTRA_MODE, Mode.INIT_PROCESS);
    return intent;
  }

  /**
   * Same shape as the init-process intent, but it targets the main package and selects the
   * notification-settings action.
   */
  public static Intent createObserveNotificationIntent() {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName("com.app.calculator.vault.hider",
        PermissionActivity.class.getCanonicalName()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    intent.putExtra(EXTRA_REQUEST_PERMISSIONS, new String[0]);
    intent.putExtra(PermissionActivity.EXTRA_MODE, Mode.OBSERVE_NOTIFICATION);
    return intent;
  }

  /**
   * ORs the bit into the existing flags so other bits survive; flags 0 become 1, and a second call
   * leaves them at 1.
   */
  public static void addHostFlag(Intent intent) {
    intent.putExtra(EXTRA_FLAGS, intent.getIntExtra(EXTRA_FLAGS, 0) | FLAG_HOST_THEME);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    GaiaLog.debug(TAG, "onCreate() with intent: %s", intent);

    Mode mode = (Mode) intent.getSerializableExtra(EXTRA_MODE);
    // Only these two modes treat an empty permission list as done; the other modes always arrive
    // with empty arrays and must still run.
    boolean isAutoRequest = mode == Mode.DEFAULT || mode == Mode.HOST_BALANCE;

    String[] permissions = intent.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS);
    if(isAutoRequest && ArrayUtils.isEmpty(permissions)) {
      finishWithResult();
      return;
    }

    // Keeps only the ungranted permissions. For example, a request for [CAMERA, READ_CONTACTS]
    // with CAMERA already granted leaves [READ_CONTACTS]; if both are granted the array is empty
    // and the activity returns RESULT_OK with no UI.
    permissions = PermissionRequester.filterUngrantedPermissions(this, permissions);
    if(isAutoRequest && ArrayUtils.isEmpty(permissions)) {
      GaiaLog.debug(TAG, "to start activity request permission: %s; pkgName=%s; all granted, finish;",
        intent.getStringArrayExtra(PermissionActivity.EXTRA_REQUEST_PERMISSIONS), getPackageName());
      finishWithResult();
      return;
    }

    // A pending storage permission means paths must be refreshed once the activity finishes
    // successfully.
    if(ArrayUtils.containsAny(permissions, GaiaConfig.STORAGE_PERMISSIONS)) {
      mRestartOnFinish = true;
    }

    // The theme is set before any mode handler calls setContentView. Each branch applies a theme
    // only when running inside the package that owns it; otherwise the manifest theme stays.
    if((intent.getIntExtra(EXTRA_FLAGS, 0) & FLAG_HOST_THEME) != 0) {
      if(GaiaCore.get().getCurrentPackageName().equals("com.calculator.vault.hider.hider32helper"))
        setTheme(CommonsResources.style.permissionTheme);
    } else {
      if(GaiaCore.get().getCurrentPackageName().equals("com.app.calculator.vault.hider"))
        setTheme(GaiaStrings.style.permissionTheme);
    }

    GaiaLog.debug(TAG, "prepared to request(%s) permissions: %s", mode, Arrays.asList(intent.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS)));
    switch (mode) {
      case HOST_BALANCE:
        // Passes both the raw extra, used by the host requester, and the filtered list, which is
        // shown in the list and requested afterwards.
        showHostUi(intent.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS), permissions, intent.getIntExtra(EXTRA_FLAGS, 0));
        return;
      case INIT_PROCESS:
        startHelperProcess();
        return;
      case OBSERVE_NOTIFICATION:
        openNotificationAndFinish();
        return;
      default:
        // DEFAULT falls through to here.
        showGuestUi(intent, permissions, intent.getIntExtra(EXTRA_FLAGS, 0));
        return;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Sets RESULT_CANCELED before the default back handling closes the activity, so the caller
    // sees a cancel rather than a success.
    cancelAndFinish();
    super.onBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only showHostUi creates the requester, so in every other mode it is null and activity
    // results are ignored.
    if(mPermissionRequester != null) {
      mPermissionRequester.onActivityResult(requestCode, data);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case REQUEST_CODE_PERMISSIONS:
        break;
      default:
        return;
    }

    // Collects each permission whose matching grant entry is not GRANTED: [A, B] with [GRANTED,
    // DENIED] gives [B]. An interrupted request delivers empty arrays, which leads to
    // finishWithResult.
    List<String> deniedList = new LinkedList<>();
    for(int i = 0; i < permissions.length; i++) {
      if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
        deniedList.add(permissions[i]);
    }
    final String[] deniedPermissions = deniedList.toArray(new String[deniedList.size()]);
    if(deniedPermissions.length <= 0) {
      GaiaLog.debug(TAG, "all permission granted: %s", Arrays.asList(permissions));
      finishWithResult();
    } else {
      GaiaLog.debug(TAG, "some permission denied: %s", Arrays.asList(deniedPermissions));
      reportDeniedPermissions(deniedPermissions);
    }
  }

  /**
   * A null or empty list and any thrown error both end in finishWithResult, so the caller always
   * gets RESULT_OK instead of an activity left open.
   */
  private void requestPermissions(String[] permissions) {
    if(permissions != null && permissions.length > 0) {
      try {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
      } catch (Throwable e) {
        GaiaLog.error(TAG, e);
        finishWithResult();
      }
    } else {
      finishWithResult();
    }
  }

  /**
   * RESULT_OK does not mean everything was granted; callers must check for the
   * RESULT_PERMISSIONS_DENIED extra.
   */
  private void finishWithResult() {
    if(mRestartOnFinish) {
      GaiaPathHelper.refreshStorage();
    }
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Leaves the activity open while the rationale dialog is shown; the result is set here, before
   * the dialog appears.
   */
  private void reportDeniedPermissions(String[] deniedPermissions) {
    if(deniedPermissions == null || deniedPermissions.length <= 0) {
      finishWithResult();
    }

    // storage permissions were needed and none of them is among the denied ones
    if(mRestartOnFinish) {
      if(!ArrayUtils.containsAny(deniedPermissions, GaiaConfig.STORAGE_PERMISSIONS)) {
        GaiaPathHelper.refreshStorage();
      }
    }
    // If the activity later finishes any way other than the dialog's deny button, which overrides
    // it with RESULT_CANCELED, the caller receives this denied list.
    Intent intent = new Intent();
    intent.putExtra(RESULT_PERMISSIONS_DENIED, deniedPermissions);
    setResult(RESULT_OK, intent);
    showRationaleDialog(deniedPermissions);
  }

  private void cancelAndFinish() {
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * With the host-theme flag set, no layout is shown and the request starts at once. Otherwise
   * views come from GaiaCore's context resources, looked up by name through a ResourceResolver
   * scoped to the main package rather than from this activity's R.
   */
  private void showGuestUi(Intent intent, String[] permissions, int flag) {
    boolean hostTheme = (flag & FLAG_HOST_THEME) != 0;
    if(hostTheme) {
      requestPermissions(permissions);
      return;
    }
    Context targetContext = GaiaCore.get().getContext();
    Resources resources = targetContext.getResources();
    ResourceResolver resourceResolver = new ResourceResolver(resources, "com.app.calculator.vault.hider");

    View rootView = resourceResolver.inflateLayout(targetContext, "activity_permission");
    setContentView(rootView);

    ImageView ivBack = (ImageView) resourceResolver.findView(rootView, "iv_back");
    ivBack.setOnClickListener(this::onBackClick);

    ImageView ivGuest = (ImageView) resourceResolver.findView(rootView, "iv_guest_icon");
    TextView tvGuest = (TextView) resourceResolver.findView(rootView, "tv_guest_name");

    String guestPkgName = intent.getStringExtra(EXTRA_APP_PKGNAME);
    // A missing package extra cancels even though the layout has already been set.
    if(guestPkgName == null) {
      cancelAndFinish();
      return;
    }
    // For a helper package, the screen shows the running context's own app icon and a generic
    // description instead of the guest's icon and label.
    if(GaiaConfig.isHelperPackage(guestPkgName)) {
      TextView tvDecs = (TextView) resourceResolver.findView(rootView, "tv_permission_decs");
      String needPermissionDecs = resourceResolver.getString("launcher_need_permission_decs");

      Drawable icon = targetContext.getApplicationInfo().loadIcon(targetContext.getPackageManager());
      ivGuest.setImageDrawable(icon);
      tvDecs.setText(needPermissionDecs);
    } else {
      Bitmap logo = intent.getParcelableExtra(EXTRA_APP_ICON);
      String appName = intent.getStringExtra(EXTRA_APP_NAME);
      ivGuest.setImageBitmap(logo);
      // In this branch the label extra must be non-null, since it is trimmed directly.
      tvGuest.setText(appName.trim());
    }

    TextView tvApply = (TextView) resourceResolver.findView(rootView, "tv_click_apply");
    // Apply requests the filtered list; the outcome arrives in onRequestPermissionsResult.
    tvApply.setOnClickListener(v -> onApplyClick(permissions, v));

    // Rows show labels, not permission names, and permissions that share a label collapse into one
    // row.
    ListView lvPermission = (ListView) resourceResolver.findView(rootView, "lv_permissions");
    ArrayAdapter<String> adapter = new PermissionAdapter(resourceResolver, this,
      getPermissionLabels(permissions).toArray(new String[0]));
    lvPermission.setAdapter(adapter);
  }

  private void onBackClick(View v) {
    cancelAndFinish();
  }

  private void onApplyClick(String[] permissions, View v) {
    requestPermissions(permissions);
  }

  /**
   * Host-mode state, created in showHostUi and used later by onActivityResult and
   * onHostApplyClick.
   */
  private PermissionRequester.PermissionRequestBuilder mPermissionRequester;
  private PermissionRequester.PermissionResultListener mPermissionCallback;
  /**
   * Code that onRequestResult must see before it continues to this activity's own request.
   */
  private final int REQUEST_CODE_HOST = 744;
  private void showHostUi(String[] guestPermissions, String[] permissions, int flag) {
    // The requester is built over the raw extra list, while the callback below holds the filtered
    // list.
    mPermissionRequester = PermissionRequester.buildGuestRequest(guestPermissions).enableAutoFinish();
    // After the requester reports REQUEST_CODE_HOST, the callback makes this activity request its
    // own ungranted permissions.
    mPermissionCallback = (requestCode, permissions1) -> { onRequestResult(permissions, requestCode, permissions1); };
    boolean hostTheme = (flag & FLAG_HOST_THEME) != 0;

    if(hostTheme) {
      mPermissionRequester.requestPermissions(this, REQUEST_CODE_HOST, mPermissionCallback);
      return;
    }

    Context targetContext = GaiaCore.get().getContext();
    Resources resources = targetContext.getResources();
    ResourceResolver resourceResolver = new ResourceResolver(resources, "com.app.calculator.vault.hider");
    PackageManager pm = GaiaCore.get().getPackageManager();

    View rootView = resourceResolver.inflateLayout(targetContext, "activity_permission_host");
    setContentView(rootView);

    ImageView ivBack = (ImageView) resourceResolver.findView(rootView, "iv_back");
    ivBack.setOnClickListener(v -> onHostBackClick(v));

    ImageView ivHost = (ImageView) resourceResolver.findView(rootView, "iv_launch_icon");
    ImageView ivHelper = (ImageView) resourceResolver.findView(rootView, "iv_helper_icon");
    // Icon-loading failures are swallowed, so the two image views keep whatever the layout gives
    // them.
    try {
      Drawable hostIcon = pm.getApplicationIcon("com.app.calculator.vault.hider");
      ivHost.setImageDrawable(hostIcon);

      Drawable helperIcon = targetContext.getApplicationInfo().loadIcon(targetContext.getPackageManager());
      ivHelper.setImageDrawable(helperIcon);
    } catch (Throwable e) {
    }

    TextView tvApply = (TextView) resourceResolver.findView(rootView, "tv_click_apply");
    tvApply.setOnClickListener(v -> onHostApplyClick(v));

    ListView lvPermission = (ListView) resourceResolver.findView(rootView, "lv_permissions");
    ArrayAdapter<String> adapter = new PermissionAdapter(resourceResolver, this,
      getPermissionLabels(permissions).toArray(new String[0]));
    lvPermission.setAdapter(adapter);
  }

  /**
   * Continues only for REQUEST_CODE_HOST, and skips the request when the activity is already
   * finishing, so no system dialog is raised over a closing activity.
   */
  private void onRequestResult(String[] guestPermissions, int requestCode, String[] permissions) {
    switch (requestCode) {
      case REQUEST_CODE_HOST:
        break;
      default:
        return;
    }
    if(!isFinishing()) {
      requestPermissions(guestPermissions);
    }
  }

  private void onHostBackClick(View v) {
    cancelAndFinish();
  }

  private void onHostApplyClick(View v) {
    mPermissionRequester.requestPermissions(this, REQUEST_CODE_HOST, mPermissionCallback);
  }

  /**
   * Asks a provider in the helper package, through RemoteMethodInvoker, to run the named method,
   * then finishes with RESULT_OK without checking any outcome.
   */
  private void startHelperProcess() {
    RemoteMethodInvoker.call(GaiaCore.get().getContext(),
      "com.calculator.vault.hider.hider32helper.gaia.service.GuestProcessTaskManagerProvider",
      ".ensure_helper_run_1", null, null);
    finishWithResult();
  }

  /**
   * Finishes with RESULT_OK whether or not a settings screen could be opened.
   */
  private void openNotificationAndFinish() {
    openNotificationSettings();
    finishWithResult();
  }

  /**
   * On API 23 and above, collects the denied permissions that still warrant a rationale. If any
   * do, the grant button re-requests every denied permission. If none do (below 23, or the system
   * will not ask again), the grant button can only open app settings. Deny always cancels.
   */
  private void showRationaleDialog(final String[] permissions) {
    final List<String> permissionsToRationale = new ArrayList<>();
    if (Build.VERSION.SDK_INT >= 23) {
      for (final String permission : permissions) {
        if (shouldShowRequestPermissionRationale(permission)) {
          permissionsToRationale.add(permission);
        }
      }
    }
    Context targetContext = GaiaCore.get().getContext();
    Resources resources = targetContext.getResources();
    ResourceResolver resourceResolver = new ResourceResolver(resources, "com.app.calculator.vault.hider");
    StringBuilder msgBuilder = new StringBuilder();
    // The message is the description line followed by the label set's toString, for example
    // "[Camera, Contacts]".
    msgBuilder.append(resourceResolver.getString("launcher_need_permission_decs")).append("\n");
    msgBuilder.append(getPermissionLabels(permissions).toString());

    if (!permissionsToRationale.isEmpty()) {
      // Cancels a dialog that is still showing so two rationale dialogs never stack.
      if (mDialog != null && mDialog.isShowing()) {
        mDialog.cancel();
      }
      mDialog = new AlertDialog.Builder(PermissionActivity.this)
              .setTitle(resourceResolver.getString("permission_need_dialog_header"))
              .setMessage(msgBuilder.toString())
              .setPositiveButton(resourceResolver.getString("to_grant"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  ActivityCompat.requestPermissions(
                          PermissionActivity.this, permissions, REQUEST_CODE_PERMISSIONS);
                }
              })
              .setNegativeButton(resourceResolver.getString("deny"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  cancelAndFinish();
                }
              })
              .create();
      mDialog.show();
    } else {
      mDialog = new AlertDialog.Builder(PermissionActivity.this)
              .setTitle(resourceResolver.getString("permission_need_dialog_header"))
              .setMessage(msgBuilder.toString())
              .setPositiveButton(resourceResolver.getString("to_grant"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  openAppSettings();
                }
              })
              .setNegativeButton(resourceResolver.getString("deny"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  cancelAndFinish();
                }
              })
              .create();
      mDialog.show();
    }
  }

  /**
   * Resolves each permission's label through PackageManager. The HashSet drops duplicates and
   * loses request order, unknown permissions are skipped silently, and an empty input gives an
   * empty set.
   */
  private Set<String> getPermissionLabels(String[] permissions) {

    PackageManager pm = getPackageManager();
    Set<String> permissionLabels = new HashSet<>();
    for (String permission : permissions) {
      try {
        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
        String permissionGroupLabel = String.valueOf(permissionInfo.loadLabel(pm));
        permissionLabels.add(permissionGroupLabel);
      } catch (Throwable e) {
      }
    }

    return permissionLabels;
  }

  /**
   * Opens the system details page for this activity's own package; the activity stays open behind
   * it.
   */
  private void openAppSettings() {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    startActivity(intent);
  }

  /**
   * Tries the notification listener settings action first. If no activity handles it, falls back
   * to an explicit settings component with a fragment extra; if that also throws, shows a toast
   * and returns false.
   */
  private boolean openNotificationSettings() {
    try {
      Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      try {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.android.settings",
            "com.android.settings.Settings$NotificationAccessSettingsActivity");
        intent.setComponent(cn);
        intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
        startActivity(intent);
        return true;
      } catch (Exception e1) {
        e1.printStackTrace();
        Toast.makeText(this,
            "Sorry! Your device is not supporting Notification-Manager!", Toast.LENGTH_SHORT)
            .show();
        return false;
      }
    }
  }


  /**
   * Renders each permission label with a named layout from the ResourceResolver; the framework
   * layout passed to super only satisfies the constructor, since getView replaces it.
   */
  public static final class PermissionAdapter extends ArrayAdapter<String> {
    private ResourceResolver mHelper;

    private PermissionAdapter(ResourceResolver helper, Context context, @NonNull String[] strings) {
      super(context, android.R.layout.simple_list_item_1, strings);
      mHelper = helper;
    }

    @NonNull
    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      // Inflates a new row on every call; convertView is never reused.
      String item = getItem(position);
      View v_item = mHelper.inflateLayout(getContext(), "layout_permission_item");
      TextView tv = (TextView) mHelper.findView(v_item, "tv_permission_name");
      tv.setText(item);
      return v_item;
    }
  }
}
