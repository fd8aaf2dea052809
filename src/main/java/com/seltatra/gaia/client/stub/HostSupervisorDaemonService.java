/*
 * Keeps the host process in the foreground and listens for package added, replaced, changed and
 * removed broadcasts. start launches it through ActivityManagerClient, onCreate promotes it to the
 * foreground, and the first onStartCommand registers a PackageChangeReceiver that onDestroy
 * unregisters. The notification builders share one lazily created silent channel. InnerService
 * briefly posts the same foreground id and then stops itself; promoteToForeground starts it when
 * the notification observer is disabled or below API 26.
 */
package com.seltatra.gaia.client.stub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.GaiaStrings;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.ipc.NotificationProxy;
import com.seltatra.gaia.helper.compat.SdkVersionCompat;
import com.seltatra.gaia.helper.utils.GaiaLog;

public class HostSupervisorDaemonService extends Service {

	private static final String TAG = GaiaConfig.getTagFor(HostSupervisorDaemonService.class);

	/**
	 * 0x3E9 is 1001, so the observe notification below uses 1002.
	 */
	public static final int FOREGROUND_NOTIFICATION_ID = 0x3E9;

	public static final int OBSERVE_NOTIFICATION_ID = FOREGROUND_NOTIFICATION_ID + 1;

	public static final String CHANNEL_ID = "gaia_daemon_service_channel_id" + ".no.sound";

	public static final String CHANNEL_NAME = "gaia_daemon_service_channel_name" + ".no.sound";

	/**
	 * Shared by all builders and created once under the class lock; it is reset to null when
	 * NotificationManager is unavailable, so a later call tries again.
	 */
	private static volatile NotificationChannel channel = null;

	/**
	 * Non-null means registered: onStartCommand uses it as a guard and onDestroy to decide whether
	 * to unregister.
	 */
	private com.seltatra.gaia.server.pm.PackageChangeReceiver changeReceiver;

	public static void start(Context context) {
		ActivityManagerClient.getInstance().startForegroundService(context, new Intent(context, HostSupervisorDaemonService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		GaiaLog.debug(TAG, "onCreate() in thread(%d)", Process.myTid());
		promoteToForeground(this);
	}

	@Override
	public void onDestroy() {
		GaiaLog.debug(TAG, "onDestroy() in thread(%d)", Process.myTid());
		// Passing true also removes the foreground notification.
		stopForeground(true);
		if (changeReceiver != null) {
			unregisterReceiver(changeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GaiaLog.debug(TAG, "onStartCommand() with startId(%d) in thread(%d)", startId, Process.myTid());

		// The first start command registers the receiver; later ones keep it.
		if (changeReceiver != null) {
			// START_STICKY asks the system to recreate the service after it is killed.
			return START_STICKY;
		}
		changeReceiver = new com.seltatra.gaia.server.pm.PackageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, and a filter with no data scheme would not
		// match them.
		filter.addDataScheme("package");
		registerReceiver(changeReceiver, filter);
		return START_STICKY;
	}

	// Briefly goes foreground with the same notification id, then stops itself.
	public static final class InnerService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public final void onCreate() {
			super.onCreate();
			// Uses id 1001, the same as the outer service; onDestroy then removes it with
			// stopForeground(true).
			startForeground(FOREGROUND_NOTIFICATION_ID, buildForegroundNotification());
			stopSelf();
		}

		@Override
		public final void onDestroy() {
			stopForeground(true);
			super.onDestroy();
		}

		private static void startSelf(Context context) {
			Intent intent = new Intent();
			// The binary name with $ is needed for a nested class, and the component sits in the
			// host package.
			intent.setComponent(new ComponentName("com.app.calculator.vault.hider", "com.seltatra.gaia.client.stub.HostSupervisorDaemonService$InnerService"));
			ActivityManagerClient.getInstance().startForegroundService(context, intent);
		}
	}

	public static void promoteToForeground(Service service) {
		// Below API 18 an empty Notification is posted, and none of the channel or InnerService
		// steps run.
		if (Build.VERSION.SDK_INT < 18) {
			service.startForeground(FOREGROUND_NOTIFICATION_ID, new Notification());
			return;
		}

		if (SdkVersionCompat.isAtLeastApi26()) {
			// When the host should ask and notifications are off, the observe notification goes up
			// under 1002 and InnerService is not started.
			if (GaiaCore.get().shouldAskForNotificationObserver() && !NotificationProxy.getInstance().areNotificationsEnabled()) {
				GaiaLog.info(TAG, "show notification to ask for observing notifications");
				service.startForeground(OBSERVE_NOTIFICATION_ID, buildObserveNotification());
				return;
			}

			if (NotificationProxy.getInstance().areNotificationsEnabled()) {
				GaiaLog.info(TAG, "notification observer is enabled");
				service.startForeground(FOREGROUND_NOTIFICATION_ID, buildForegroundNotification());
			} else {
				GaiaLog.error(TAG, "notification observer is disabled");
				service.startForeground(FOREGROUND_NOTIFICATION_ID, buildForegroundNotification());
				// Only here and below API 26 does the inner service get started after the
				// foreground notification.
				InnerService.startSelf(service);
			}
		} else {
			service.startForeground(FOREGROUND_NOTIFICATION_ID, buildForegroundNotification());
			InnerService.startSelf(service);
		}
	}

	public static void demoteFromForeground(Service service) {
		service.stopForeground(true);
	}

	/**
	 * synchronized so that concurrent builders cannot create the channel twice.
	 */
	private static synchronized void createChannel() {
		// Notification channels exist only from API 26.
		if (!SdkVersionCompat.isAtLeastApi26()) {
			return;
		}

		if (channel == null) {
			channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager nm = (NotificationManager) GaiaCore.get().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				// Lights, vibration and sound are all switched off before the channel is
				// registered, since the app can't change these settings afterwards.
				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setVibrationPattern(new long[]{0});
				channel.setSound(null, null);
				nm.createNotificationChannel(channel);
			} else {
				channel = null;
			}
		}
	}

	public static Notification buildForegroundNotification() {
		createChannel();

		// Below API 26, NotificationCompat ignores the channel id, so passing it is harmless
		// before channels exist.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(GaiaCore.get().getAppContext(), CHANNEL_ID);
		builder.setSmallIcon(GaiaStrings.drawable.daemon_notification_icon);
		// The content is a custom layout loaded from the host package rather than a title and
		// text.
		builder.setContent(new RemoteViews("com.app.calculator.vault.hider", GaiaStrings.layout.daemon_notification_layout));

		if (SdkVersionCompat.isAtLeastApi16()) {
			// -2 is the minimum priority; the observe notification uses 0, the default.
			builder.setPriority(-2);
		}
		builder.setSound(null);
		builder.setVibrate(new long[]{0});

		return builder.build();
	}

	private static Notification buildObserveNotification() {
		GaiaLog.verbose(TAG, "askToObserveNotification build notification");

		createChannel();

		Context context = GaiaCore.get().getAppContext();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(GaiaStrings.drawable.observe_notification_icon);
		builder.setContentTitle(GaiaCore.get().getString(GaiaStrings.string.observe_notification_title));
		builder.setContentText(GaiaCore.get().getString(GaiaStrings.string.observe_notification_text));

		// The host flag is added before the task stack is built, so tapping opens
		// PermissionActivity with its parent stack.
		Intent intent = PermissionActivity.createObserveNotificationIntent();
		PermissionActivity.addHostFlag(intent);
		TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
		taskBuilder.addNextIntentWithParentStack(intent);

		// Request code 0 with FLAG_UPDATE_CURRENT means repeated builds update the extras of the
		// same PendingIntent rather than creating a new one.
		builder.setContentIntent(taskBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

		if (SdkVersionCompat.isAtLeastApi16()) {
			builder.setPriority(0);
		}
		builder.setSound(null);
		builder.setVibrate(new long[]{0});

		return builder.build();
	}
}
