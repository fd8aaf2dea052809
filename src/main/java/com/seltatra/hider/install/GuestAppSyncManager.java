/*
 * Keeps the launcher's home-screen shortcuts in step with the guest apps that AppManager reports
 * as installed or in progress. AppManager callbacks (this object registers as observer each time
 * the service supervisor attaches) fill installedApps and proceedingApps under the write lock.
 * Once the app list has loaded and a launcher is set, syncShortcuts removes stale shortcuts and
 * creates missing ones; later callbacks create, flag or remove shortcuts per package through
 * ShortcutUpdater. Packages with an install or replace under way are also kept in
 * pendingApkInfos/lastProgress, which a background thread polls every 500 ms to push progress
 * flags and ProgressUpdate values. installAsync, uninstallAsync and reinstallAsync run AppManager
 * operations on new threads and report through callbacks and the MutableValue notifiers.
 */
package com.seltatra.hider.install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ItemInfoMatcher;
import com.seltatra.commons.observable.MutableValue;
import com.seltatra.commons.observable.ValueListener;
import com.seltatra.commons.utils.TagUtils;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.core.ClientCallback;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.ipc.GServiceManager;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.gaia.helper.utils.PkgUtils;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.hider.launcher.GuestAppLauncher;
import com.seltatra.hider.launcher.ScreenSpaceFinder;
import com.seltatra.hider.launcher.ShortcutUpdater;
import com.seltatra.hider.stats.AdStatsLogger;
import com.seltatra.hider.ui.LoadingActivity;
import com.seltatra.hider.util.PackageKeys;
import com.seltatra.hider.util.ShortcutFlagSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 同步管理 installedApps、proceedingApps 及其与shortcut的同步逻辑
 */
public class GuestAppSyncManager implements ClientCallback {
	/**
	 * Sleep between rounds of queryProgressLoop.
	 */
	private static final int POLL_INTERVAL_MS = 500;
	private static final String TAG = TagUtils.makeTag(GuestAppSyncManager.class.getSimpleName());
	/**
	 * Packages with an action 1 or 2 under way whose progress is polled. putPending, removePending
	 * and clearPending lock on this map so it and lastProgress change together.
	 */
	private final Map<String, ApkInfo> pendingApkInfos = new ConcurrentHashMap<>();
	/**
	 * Last shown progress per pending package as a fraction. It starts at 0.0 and becomes 1 when
	 * the engine reports the end; it is multiplied by 100 for shortcut flags and listeners.
	 */
	private final Map<String, Double> lastProgress = new ConcurrentHashMap<>();
	/**
	 * Guards installedApps, proceedingApps, launcher and the two sync flags. The read lock is
	 * taken only where the maps are read outside the write lock.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * Supported installed guest apps keyed by package name; onAppsLoaded leaves out any package
	 * that is also in progress.
	 */
	private final Map<String, GuestAppInfo> installedApps = new HashMap<>();
	/**
	 * Operations under way keyed by package. An entry keeps syncShortcuts from deleting the
	 * package's shortcut, and it lets createShortcut's deferred build go ahead.
	 */
	private final Map<String, AppProceedInfo> proceedingApps = new HashMap<>();
	private Launcher launcher;
	/**
	 * True once onAppsLoaded has rebuilt the maps; syncShortcuts needs it.
	 */
	private boolean appsLoaded = false;
	/**
	 * True after syncShortcuts has reconciled the current launcher, and reset when the launcher
	 * changes. Until it is set, callbacks don't create shortcuts themselves, because the next sync
	 * will.
	 */
	private boolean shortcutsSynced = false;
	private LauncherModel launcherModel;
	private Context context;
	/**
	 * Single polling thread; ensureProgressThread starts a new one if it is null or has died.
	 */
	private Thread progressThread;
	private MutableValue<String> installingPkgObservers = new MutableValue<>();
	private MutableValue<InstallResult> installResultNotifier = new MutableValue<>();
	private MutableValue<UninstallResult> uninstallResultNotifier = new MutableValue<>();
	private MutableValue<ProgressUpdate> progressNotifier = new MutableValue<>();

	/**
	 * Observer registration lives only in the supervisor listener, so it is repeated on every
	 * attach. Any Throwable is logged and swallowed so a failed registration doesn't escape the
	 * listener.
	 */
	public GuestAppSyncManager(Context context, LauncherModel launcherModel){

		this.context = context;
		this.launcherModel = launcherModel;
		GServiceManager.addListener(new GServiceManager.SupervisorListener() {
			@Override
			public void onSupervisorAttached() {
			try{
				Log.d(TAG, "reconnect appObserver to supervisor");
				AppManager.getInstance().registerObserver(GuestAppSyncManager.this);
			} catch (Throwable t){
				GaiaLog.error(TAG, "reConnectData() failed", t);
			}
		}});
	}
	/**
	 * Giving a different launcher instance (or null) clears shortcutsSynced so that launcher's
	 * workspace is reconciled again; passing the same instance again does nothing.
	 */
	public final void setLauncher(Launcher launcher){
		Lock writeLock = this.lock.writeLock();
		writeLock.lock();
		try{
			if(this.launcher == null || this.launcher != launcher){
				shortcutsSynced = false;
				this.launcher = launcher;
				tryConnectLauncher();
			}
		}
		finally{
			writeLock.unlock();
		}
	}

	/**
	 * Called under the write lock from setLauncher and onAppsLoaded, so whichever of the two
	 * arrives second triggers the one sync per launcher.
	 */
	private void tryConnectLauncher(){
		if(!appsLoaded || launcher == null || shortcutsSynced){
			return ;
		}
		Log.d(TAG, "tryConnectLauncherWLocked");
		syncShortcuts();
	}

	/**
	 * Caller holds the write lock. Holding sBgDataModel keeps the launcher's item list from
	 * changing during the scan.
	 */
	private void syncShortcuts(){
		synchronized (LauncherModel.sBgDataModel) {

			Map<String, ShortcutInfo> shortcutInfos = new HashMap<>();

			// Map existing shortcuts whose component package is in shortcut form back to the guest
			// package name; a later shortcut for the same package overwrites an earlier one in
			// this map.
			for(ItemInfo itemInfo : LauncherModel.sBgDataModel.itemsIdMap){
				if(!(itemInfo instanceof ShortcutInfo)){
					continue;
				}
				ShortcutInfo shortcutInfo = (ShortcutInfo)itemInfo;
				String pkgName = shortcutInfo.getPackageNameInComponent();
				if(PackageKeys.isShortcutPkg(pkgName)){
					pkgName = PackageKeys.toGuestPkg(pkgName);
					shortcutInfos.put(pkgName, shortcutInfo);
					GaiaLog.logFormat(TAG, "load shortcutInfo for guest pkg(%s): %s", pkgName, shortcutInfo);
				}
			}

			// A shortcut is stale only if its package is in neither map. Names go back to shortcut
			// form because the matcher compares component packages.
			HashSet<String> deletePkgs = new HashSet<>();
			for(String pkgName:shortcutInfos.keySet()){
				if(installedApps.containsKey(pkgName)){
					continue;
				}
				if(proceedingApps.containsKey(pkgName)){
					continue;
				}
				deletePkgs.add(PackageKeys.toShortcutPkg(pkgName));
			}
			unbindShortcutsForPackages(deletePkgs);

			// Missing shortcuts for installed apps get flag -1, which ensureShortcut skips, so no
			// flag is written. Those for apps in progress get 0, the start of progress.
			for (Map.Entry<String, GuestAppInfo> entry : installedApps.entrySet()) {
				String pkgName = entry.getKey();
				if(!shortcutInfos.containsKey(pkgName)){
					ApkInfo apkInfo = entry.getValue().getApkInfo();
					createShortcutForApk(apkInfo, -1);
					GaiaLog.logFormat(TAG, "newly create shortcutInfo for missing guest pkg: %s", pkgName);
				}
			}

			for (Map.Entry<String, AppProceedInfo> entry : proceedingApps.entrySet()) {
				String pkgName = entry.getKey();
				if(!shortcutInfos.containsKey(pkgName)){
					ApkInfo apkInfo = entry.getValue().apkInfo;
					createShortcutForApk(apkInfo, 0);
					GaiaLog.logFormat(TAG, "newly create shortcutInfo for installing guest pkg: %s", pkgName);
				}
			}
		}
		// Set as soon as the requests are queued, though the shortcuts are built asynchronously.
		// The thread is started here so packages made pending by onAppsLoaded get polled.
		shortcutsSynced = true;
		ensureProgressThread();
	}
	/**
	 * Re-adding a pending package resets its progress to 0.0.
	 */
	private void putPending(String pkgName, ApkInfo apkInfo){
		synchronized (this.pendingApkInfos) {
			this.pendingApkInfos.put(pkgName, apkInfo);
			this.lastProgress.put(pkgName, 0.0);
		}
	}

	private void removePending(String pkgName){
		synchronized (this.pendingApkInfos) {
			this.pendingApkInfos.remove(pkgName);
			this.lastProgress.remove(pkgName);
		}
	}

	private void clearPending(){
		synchronized (this.pendingApkInfos) {
			this.pendingApkInfos.clear();
			this.lastProgress.clear();
		}
	}
	/**
	 * Lock-free read of the concurrent map.
	 */
	public final boolean isPending(String pkgName){
		return this.pendingApkInfos.containsKey(pkgName);
	}
	/**
	 * Runs for the life of the process: an interrupt is only logged and the loop goes on. It walks
	 * the live key set, and the null check skips a package removed between reading the key and its
	 * progress.
	 */
	private void queryProgressLoop(){
		GaiaLog.debug(TAG, "queryProgressLoop start to run");
		while(true){
			try {
				Thread.sleep(POLL_INTERVAL_MS);
				if(this.lastProgress.size() == 0){
					continue;
				}
				Set<String> pendingPkgs = this.pendingApkInfos.keySet();
				for (String pending : pendingPkgs) {

					Double lastP = this.lastProgress.get(pending);
					if(lastP == null){
						continue;
					}
					double lastPValue = lastP;
					GInstallProgress progress = AppManager.getInstance().getInstallProgress(pending);
					if (null == progress) {
						continue;
					}
					Log.d(TAG, "queryProgressLoop lastP:"+lastPValue+" progress:"+progress.getProgress());
					// Example: last 0.4, reported 0.3, stage max 0.6 gives 0.4 + 0.2*0.25 = 0.45.
					double displayP = computeDisplayProgress(progress, lastPValue);
					// An ended operation is forced to 1, so the flag becomes 100.
					if(progress.isProceedEnd()){
						displayP = 1;
					}
					this.lastProgress.put(pending, displayP);
					// The int cast truncates, for example 0.456 becomes flag 45.
					ShortcutUpdater.setShortcutFlagAsync(launcherModel, PackageKeys.toShortcutPkg(pending), (int)(displayP*100));
					ProgressUpdate progressUpdate = new ProgressUpdate(pending);
					progressUpdate.setProgress((float)displayP * 100);
					progressNotifier.notifyValue(progressUpdate);
				}

			} catch (InterruptedException e) {
				Log.d(TAG, "queryProgressLoop Interrupted", e);
			}
		}
	}

	/**
	 * Synchronized on this object, not the read-write lock; called from syncShortcuts and
	 * onStartProceed.
	 */
	private synchronized void ensureProgressThread(){
		if(progressThread == null || !progressThread.isAlive()){
			progressThread = new Thread(this::queryProgressLoop);
			progressThread.start();
		}
	}

	/**
	 * On error only a dialog is posted and the maps are left as they were. Otherwise both maps and
	 * the pending set are rebuilt from scratch, and then a sync is attempted.
	 */
	@Override
	public final void onAppsLoaded(List<GuestAppInfo> installedApps, List<AppProceedInfo> proceedingApps, Throwable tr){
		if(tr != null){
			String title = context.getString(R.string.tips_load_app_error_title);
			String msg = context.getString(R.string.tips_load_app_error_msg);
			GuestAppLauncher.postErrorDialog(context, title, msg);
			return;
		}
		Log.d(TAG, "intiApps: " + installedApps.size());
		Lock writeLock = this.lock.writeLock();
		writeLock.lock();
		try{
			appsLoaded = false;
			clearPending();
			this.installedApps.clear();
			this.proceedingApps.clear();
			for(AppProceedInfo appProceedInfo: proceedingApps){
				// Only actions 1 and 2 are kept from the loaded list; a removal (action 3) is
				// dropped here, unlike in onStartProceed.
				if(appProceedInfo.action != 1 && appProceedInfo.action != 2){
					continue;
				}
				if(appProceedInfo.apkInfo == null){
					continue;
				}
				String pkgName = appProceedInfo.apkInfo.pkgName;
				if(!PkgUtils.isSupported(pkgName)){
					continue;
				}
				putPending(pkgName, appProceedInfo.apkInfo);
				this.proceedingApps.put(pkgName, appProceedInfo);
			}
			for(GuestAppInfo guestAppInfo: installedApps){
				String pkgName = guestAppInfo.packageName;
				if(!PkgUtils.isSupported(pkgName)){
					continue;
				}
				// An app that is also in progress is tracked only as in progress.
				if(this.proceedingApps.containsKey(pkgName)){
					continue;
				}
				this.installedApps.put(pkgName, guestAppInfo);
			}
			appsLoaded = true;
			tryConnectLauncher();
		}
		finally{
			writeLock.unlock();
		}
	}

	/**
	 * The progress thread is ensured before the support check, so even unsupported packages start
	 * it. Actions 2 and 3 drop the installed entry first; any other action value changes nothing.
	 */
	@Override
	public final void onStartProceed(AppProceedInfo appProceedInfo) {

		if(appProceedInfo.apkInfo == null){
			return;
		}
		ensureProgressThread();
		String pkgName = appProceedInfo.apkInfo.pkgName;
		boolean addApkInfoToPending = false;
		if(!PkgUtils.isSupported(pkgName)){
			return;
		}
		Lock writeLock = this.lock.writeLock();
		writeLock.lock();
		try{
			GaiaLog.logFormat(TAG, "onStartProceed pkg(%s)", pkgName);
			switch (appProceedInfo.action) {
				case 1:
					this.proceedingApps.put(pkgName, appProceedInfo);
					addApkInfoToPending = true;
					break;
				case 2:
					this.installedApps.remove(pkgName);
					this.proceedingApps.put(pkgName, appProceedInfo);
					addApkInfoToPending = true;
					break;
				case 3:
					// removal is tracked, but gets no pending progress
					this.installedApps.remove(pkgName);
					this.proceedingApps.put(pkgName, appProceedInfo);
					break;
			}
			if(addApkInfoToPending){
				putPending(pkgName, appProceedInfo.apkInfo);
				// Before the first sync, syncShortcuts creates this shortcut itself with flag 0.
				if(this.shortcutsSynced){
					createShortcutForApk(appProceedInfo.apkInfo, 0);
				}
				Log.d(TAG, "onStartProceed alive: " + progressThread);
			}
		}
		finally{
			writeLock.unlock();
		}
	}

	@Override
	public final void onFinishProceed(AppProceedInfo appProceedInfo) {
		if (appProceedInfo.apkInfo == null) {
			return;
		}

		String pkgName = appProceedInfo.apkInfo.pkgName;
		if(!PkgUtils.isSupported(pkgName)){
			return;
		}

		Lock writeLock = this.lock.writeLock();
		writeLock.lock();
		try {
			GaiaLog.logFormat(TAG, "onFinishProceed pkg(%s): %s", pkgName, appProceedInfo.isSuccess());
			// The maps change only if the start was recorded. For actions 1 and 2 the GuestAppInfo
			// is fetched again; if that returns null, the package leaves both maps.
			AppProceedInfo cachedProceedInfo = this.proceedingApps.get(pkgName);
			if (null != cachedProceedInfo) {
				switch (appProceedInfo.action) {
					case 1:
					case 2:
						this.proceedingApps.remove(pkgName);
						GuestAppInfo guestAppInfo = AppManager.getInstance().getAppInfo(appProceedInfo.apkInfo.pkgName);
						if(guestAppInfo != null){
							this.installedApps.put(pkgName, guestAppInfo);
						}
						break;
					case 3:
						this.proceedingApps.remove(pkgName);
						break;
				}
			}

			// Pending cleanup and shortcut updates run even when no start was recorded.
			if((appProceedInfo.action == 1 || appProceedInfo.action == 2)){
				synchronized (this.pendingApkInfos) {
					this.pendingApkInfos.remove(pkgName);
					this.lastProgress.remove(pkgName);
				}
				if (appProceedInfo.isSuccess()) {
					reloadShortcuts(pkgName);
				}
				else{
					String pkgLabel = appProceedInfo.apkInfo.getName();
					if(pkgLabel != null){
						pkgLabel = pkgLabel.trim();
					}
					// No dialog for the two helper codes; any other failure shows the engine
					// message after the localized prefix.
					if(appProceedInfo.code != AppProceedInfo.Code.HELPER_NO_INSTALL && appProceedInfo.code != AppProceedInfo.Code.HELPER_NO_REL_START){

						String msgFormat =  GaiaCore.getInstance().getString(R.string.proceed_package_unexpected_err_prefix,pkgLabel);
						GuestAppLauncher.postErrorDialog(context, pkgLabel, msgFormat + appProceedInfo.msg);
					}
					// After a failure, a package the engine still knows (such as a failed replace)
					// gets its shortcut status cleared; otherwise its shortcut is removed.
					if(AppManager.getInstance().getAppInfo(pkgName) != null) {
						reloadShortcuts(pkgName);
					}
					else{
						removeShortcuts(pkgName);
					}
				}
				// This helper receives the guest package name as is, while the other helpers
				// convert it to shortcut form.
				removeShortcutsForPackages(pkgName);
			}
			else if( appProceedInfo.action == 3){
				if(appProceedInfo.isSuccess()){
					removeShortcuts(pkgName);
					removeShortcutsForPackages(pkgName);
				}
				else{
					GuestAppLauncher.postToastOnMain(context, "Remove app failed!");
				}
			}
			// An import is recorded for every finished action 1, successful or not.
			if(appProceedInfo.action == 1){
				ImportRecordManager.getInstance().markImported(context, pkgName);
			}
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Ignored if the package is already tracked in either map. After the first sync a shortcut is
	 * requested with flag -1, and its status is cleared either way.
	 */
	@Override
	public final void onLoadedPkgAdded(GuestAppInfo guestAppInfo){

		if(!PkgUtils.isSupported(guestAppInfo.packageName)){
			return;
		}
		Lock writeLock = this.lock.writeLock();
		writeLock.lock();
		try{
			String pkgName = guestAppInfo.packageName;
			GaiaLog.logFormat(TAG, "onLoadedPkgAdded pkg(%s)", pkgName);
			if(this.installedApps.get(pkgName) == null && this.proceedingApps.get(pkgName) == null){
				this.installedApps.put(pkgName, guestAppInfo);
				if(this.shortcutsSynced){
					createShortcutForApk(guestAppInfo.getApkInfo(), -1);
				}
				reloadShortcuts(guestAppInfo.packageName);
			}
		}
		finally{
			writeLock.unlock();
		}
	}

	/**
	 * Only an already installed entry is replaced; packages in progress are ignored here.
	 */
	@Override
	public final void onLoadedPkgReplaced(GuestAppInfo guestAppInfo) {

		if(!PkgUtils.isSupported(guestAppInfo.packageName)){
			return;
		}
		Lock writeLock = this.lock.writeLock();
		writeLock.lock();
		try{
			String pkgName = guestAppInfo.packageName;
			GaiaLog.logFormat(TAG, "onLoadedPkgReplaced pkg(%s)", pkgName);
			GuestAppInfo target = this.installedApps.get(pkgName);
			if(target != null) {
				this.installedApps.put(pkgName, guestAppInfo);
				reloadShortcuts(guestAppInfo.packageName);
			}
		}
		finally{
			writeLock.unlock();
		}
	}

	/**
	 * The package is removed from whichever map holds it, installed first; its shortcut is removed
	 * only if one of the maps held it.
	 */
	@Override
	public final void onLoadedPkgRemoved(String pkgName){

		if(!PkgUtils.isSupported(pkgName)){
			return;
		}

		Lock writeLock = this.lock.writeLock();
		writeLock.lock();
		try{
			GaiaLog.logFormat(TAG, "onLoadedPkgRemoved pkg(%s)", pkgName);
			boolean found = this.installedApps.remove(pkgName) != null;
			if(!found){
				found = this.proceedingApps.remove(pkgName) != null;
			}
			if(found){
				removeShortcuts(pkgName);
			}
		}
		finally{
			writeLock.unlock();
		}
	}

	/**
	 * Read without taking the lock.
	 */
	public final Launcher getLauncher(){
		return this.launcher;
	}

	/**
	 * Starts an install with no callback.
	 */
	public final void installApp(AppInfo appInfo){
		this.installAsync(appInfo.packageName, appInfo.apkPath, null);
	}
	/**
	 * Each call starts its own thread; the callback runs on that thread.
	 */
	public final void installAsync(String packageName, String apkPath, OperationCallback callback) {

		final Thread installThread = new Thread(){
			@Override
			public void run(){
				super.run();
				AppProceedInfo info = installGuestApp(packageName, apkPath);
				boolean success = info.isSuccess();
				if(callback != null){
					callback.onGuestOperationResult(packageName, success);
				}
			}
		};
		installThread.start();
	}

	/**
	 * Success is judged by isInstalled after removeApp returns. The uninstall notifier and the
	 * callback both run on the new thread.
	 */
	public final void uninstallAsync(String pkgName, OperationCallback callback) {
		final Thread uninstallThread = new Thread(){
			@Override
			public void run(){
				super.run();
				Log.d(TAG, "uninstall: " + pkgName + " starting");

				AppManager.getInstance().removeApp(pkgName);
				boolean success = !AppManager.getInstance().isInstalled(pkgName);
				Log.d(TAG, "uninstall: " + pkgName + " success=" + success);
				AdStatsLogger.getInstance();
				AdStatsLogger.logUninstall(GaiaCore.getInstance().getContext(), pkgName, success);

				UninstallResult uninstallResult = new UninstallResult(pkgName);
				if (success) {
					uninstallResult.setResultCode(UninstallResult.SUCCESS);
				} else {
					uninstallResult.setResultCode(UninstallResult.FAILURE);
				}
				uninstallResultNotifier.notifyValue(uninstallResult);
				if(callback != null){
					callback.onGuestOperationResult(pkgName, success);
				}
			}
		};
		uninstallThread.start();
	}

	public final void reinstallAsync(String pkgName, OperationCallback callback) {
		final Thread uninstallThread = new Thread(){
			@Override
			public void run(){
				super.run();
				Log.d(TAG, "reinstall: " + pkgName + " starting");

				AppProceedInfo proceedInfo = AppManager.getInstance().reinstall(pkgName);

				// The dialog, titled with the package name, is shown only when the engine did not
				// already report the finish.
				if(!proceedInfo.isNotifiedFinish()) {
					String pkgLabel = pkgName;
					GuestAppLauncher.postErrorDialog(context, pkgLabel, proceedInfo.msg);
				}
				boolean success =  proceedInfo.isSuccess();
				Log.d(TAG, "reinstall: " + pkgName + " success=" + success);
				if(callback != null){
					callback.onGuestOperationResult(pkgName, success);
				}
			}
		};
		uninstallThread.start();
	}

	/**
	 * The user id is derived from the package name. The installing notifier fires before the
	 * install, and the result notifier fires only for actions 1 and 2. The blocking install runs
	 * on the caller's thread.
	 */
	private AppProceedInfo installGuestApp(String installingAppPkgName, String installingApkPath){
		Log.d(TAG, "enter installGuestAppForSingleUser packageName=" + installingAppPkgName);
		long startTime = System.currentTimeMillis();
		InstallResult installResult = new InstallResult();
		int userId = PkgUtils.getUserId(installingAppPkgName);
		installingPkgObservers.notifyValue(installingAppPkgName);
		AppProceedInfo proceedInfo = AppManager.getInstance().install(installingApkPath, userId);

		AdStatsLogger.getInstance();
		AdStatsLogger.logInstall(GaiaCore.getInstance().getContext(), installingAppPkgName, proceedInfo.isSuccess());
		long endTime = System.currentTimeMillis();
		Log.d(TAG, String.format("finish install (%s) cost (%d)", installingAppPkgName, endTime-startTime));

		if (proceedInfo.action == 1 || proceedInfo.action == 2) {
				Log.d(TAG, "onFinish notify result");
				if (proceedInfo.isSuccess()) {
					installResult.setResultCode(InstallResult.SUCCESS);
				} else {
					installResult.setResultCode(InstallResult.FAILURE);
				}
				installResult.setPkgName(installingAppPkgName);
				installResultNotifier.notifyValue(installResult);
		}

		// Same rule as in reinstallAsync: dialog only when no finish was reported.
		if(!proceedInfo.isNotifiedFinish()){
			GuestAppLauncher.postErrorDialog(context, installingAppPkgName, proceedInfo.msg);
		}

		return proceedInfo ;
	}

	// Moves a quarter of the way toward the stage maximum while the reported progress lags behind
	private static double computeDisplayProgress(GInstallProgress progress, double lastProgressValue){
		double displayP;
		double stageEndP = progress.getStageMaxProgress();
		double curStepProgress = progress.getProgress ();
		// Reported progress ahead of the last shown value, or a stage max of 0 or less, is used as
		// is. Otherwise the value creeps up: last 0.4 with max 0.6 gives 0.45, then 0.4875. A last
		// value at or above the max is held at the max.
		if(stageEndP > 0 && lastProgressValue >= curStepProgress){
			if(lastProgressValue >= stageEndP){
				displayP = stageEndP;
			}
			else{
				displayP = lastProgressValue + (stageEndP - lastProgressValue) * 0.25;
			}
		}
		else{
			displayP = curStepProgress;
		}
		return displayP;
	}

	/**
	 * These helpers convert the guest package name to shortcut form and queue the work through
	 * ShortcutUpdater's async methods.
	 */
	private void refreshShortcuts(String pkgName, ShortcutUpdater.UpdateCallback callback) {
		ShortcutUpdater.updateShortcutsAsync(launcherModel, PackageKeys.toShortcutPkg(pkgName), callback);
	}


	private void removeShortcuts(String pkgName) {
		ShortcutUpdater.removeShortcutsAsync(launcherModel, PackageKeys.toShortcutPkg(pkgName));
	}

	/**
	 * Matches items by component package for the current user; names must already be in shortcut
	 * form.
	 */
	private void unbindShortcutsForPackages(HashSet<String> pkgName) {
		ShortcutUpdater.removeShortcutsAsync(launcherModel, ItemInfoMatcher.ofPackages(pkgName, android.os.Process.myUserHandle()));
	}

	private void reloadShortcuts(String pkgName) {
		ShortcutUpdater.clearShortcutStatusAsync(launcherModel, PackageKeys.toShortcutPkg(pkgName));
	}

	private void updateShortcutsStage(String pkgName, int stage) {
		ShortcutUpdater.setShortcutFlagAsync(launcherModel, PackageKeys.toShortcutPkg(pkgName), stage);
	}

	private void removeShortcutsForPackages(String... pkgNames) {
		ShortcutUpdater.removePackagesAsync(launcherModel, pkgNames);
	}


	/**
	 * Uses the launcher held at call time; callers hold the write lock.
	 */
	private void createShortcutForApk(ApkInfo apkInfo, int shortcutFlag){
		createShortcut(this.context, this.launcher, this.launcherModel, apkInfo, shortcutFlag);
	}

	/**
	 * If shortcuts already exist, only a non-negative flag is written and saved. If none exist, a
	 * new shortcut is built on the UI thread, unless the package has left both maps by then (an
	 * import the engine refused before the build ran).
	 */
	private void createShortcut(final Context context, final Launcher launcher, final LauncherModel launcherModel, final ApkInfo apkInfo, final int shortcutFlag) {
		if (apkInfo == null || launcher == null) {
			return;
		}

		ShortcutUpdater.findShortcutsAsync(launcherModel, PackageKeys.toShortcutPkg(apkInfo.pkgName), (task, shortcuts)->{
					if (shortcuts != null && shortcuts.size() > 0) {
						// A flag of -1 leaves existing shortcuts untouched; 0 or more is written
						// to each one, saved and rebound.
						if (shortcutFlag >= 0){
							for (ShortcutInfo item : (ArrayList<ShortcutInfo>) shortcuts) {
								ShortcutFlagSetter.setFlag(item, shortcutFlag);
								task.getModelWriter().updateItemInDatabase(item);
							}
							task.bindUpdatedShortcuts(shortcuts, android.os.Process.myUserHandle());
						}
					}
					else{
						launcher.runOnUiThread(()->{
							boolean tracked;
							// This runs later on the UI thread, outside the caller's write lock,
							// so the maps are checked again under the read lock.
							Lock readLock = this.lock.readLock();
							readLock.lock();
							try{
								tracked = installedApps.containsKey(apkInfo.pkgName) || proceedingApps.containsKey(apkInfo.pkgName);
							}
							finally{
								readLock.unlock();
							}
							if (tracked) {
								buildShortcut(context, apkInfo, launcher, launcherModel, shortcutFlag);
							}
						});
					}
				});
	}

	/**
	 * Holds sBgDataModel while building, so it can't interleave with syncShortcuts' scan. Target
	 * SDK 0 is passed when the APK has no PackageInfo.
	 */
	private static void buildShortcut(Context context, ApkInfo apkInfo, Launcher launcher, LauncherModel launcherModel, int shortcutFlag) {
		synchronized (LauncherModel.sBgDataModel) {

			GaiaCore.getInstance();
			PackageInfo packageInfo = apkInfo.getPackageInfo();
			int targetSdkVersion = 0;
			if (packageInfo != null) {
				targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
			}
			ShortcutInfo shortcutInfo = new ShortcutInfo();
			LauncherIcons icons = LauncherIcons.obtain(context);
			icons.createBadgedIconBitmap( apkInfo.getIconDrawable(context), android.os.Process.myUserHandle(), targetSdkVersion).applyTo(shortcutInfo);
			icons.recycle();
			shortcutInfo.title = apkInfo.getName();


			String loadingPkg = PackageKeys.toShortcutPkg(apkInfo.pkgName);
			// The component pairs the shortcut-form package with LoadingActivity; syncShortcuts
			// finds the shortcut again through this component package.
			ComponentName componentName = new ComponentName(loadingPkg, LoadingActivity.class.getCanonicalName());

			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setComponent(componentName);

			shortcutInfo.intent = intent;

			ensureShortcut(launcher, launcherModel, shortcutInfo, shortcutFlag);
		}
	}

	/**
	 * Uses the model's callback launcher to find a free cell. Nothing is added if there is no
	 * callback or findSpace finds no space. A negative flag leaves the shortcut's flag as built.
	 */
	public static void ensureShortcut(Launcher launcher,LauncherModel launcherModel, ShortcutInfo shortcutInfo, int shortcutFlag) {

		Launcher callback = (Launcher) launcherModel.getCallback();
		if( callback == null){
			return ;
		}

		int[] pendingPos = new int[2];
		ScreenSpaceFinder screenSpaceFinder = new ScreenSpaceFinder(callback);
		if (screenSpaceFinder.findSpace(pendingPos) ) {
			long container = screenSpaceFinder.getContainer();
			long screenId = screenSpaceFinder.getCurrentScreenId();
			CellLayout cellLayout = screenSpaceFinder.getCurrentCellLayout();
			GaiaLog.logFormat(TAG, "ensureGuestShortcutInfo create shortcut for pkg(%s): container=%s, screenId=%s, X=%s, Y=%s", shortcutInfo.getPackageNameInComponent(), container, screenId, pendingPos[0], pendingPos[1]);
			if(shortcutFlag >= 0){
				ShortcutFlagSetter.setFlag(shortcutInfo, shortcutFlag);
			}
			launcher.getModelWriter().addOrMoveItemInDatabase(shortcutInfo, container, screenId, pendingPos[0], pendingPos[1]);
			// The in-memory position is set to the cell written to the database before the view is
			// created from it.
			shortcutInfo.container = container;
			shortcutInfo.cellX = pendingPos[0];
			shortcutInfo.cellY = pendingPos[1];

			View screenView = callback.createShortcut(cellLayout, shortcutInfo);
			callback.getWorkspace().addInScreen(screenView, shortcutInfo);
		}
	}


	/**
	 * notifyValue is called on the thread that runs installGuestApp, which for installAsync is its
	 * own worker thread.
	 */
	public final void addInstallResultListener(ValueListener<InstallResult> installResultValueListener){
		this.installResultNotifier.attach(installResultValueListener, 0);
	}

	public final void addUninstallResultListener(ValueListener<UninstallResult> uninstallResultValueListener){
		this.uninstallResultNotifier.attach(uninstallResultValueListener, 0);
	}

	public final void addInstallingListener(ValueListener<String> progressValueListener){
		this.installingPkgObservers.attach(progressValueListener, 0);
	}

	private void addProgressListener(ValueListener<ProgressUpdate> progressValueListener){
		this.progressNotifier.attach(progressValueListener, 0);
	}
	/**
	 * Returns a copy taken under the read lock, so callers can iterate it without holding the
	 * lock.
	 */
	public final List<GuestAppInfo> getInstalledApps(){
		List<GuestAppInfo> apps = new ArrayList<>();
		Lock readLock = this.lock.readLock();
		readLock.lock();
		try{
			apps.addAll(installedApps.values());
		}
		finally{
			readLock.unlock();
		}
		return apps;
	}

	/**
	 * Called on the worker thread of installAsync, uninstallAsync or reinstallAsync with the
	 * package and whether the operation succeeded.
	 */
	public interface OperationCallback{
		void onGuestOperationResult(String pkgName, boolean success);
	}
}
