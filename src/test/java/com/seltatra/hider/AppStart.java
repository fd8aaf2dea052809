package com.seltatra.hider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import com.android.launcher3.LauncherModel;
import com.seltatra.gaia.app.AppManager;
import com.seltatra.gaia.client.ipc.ActivityManagerClient;
import com.seltatra.gaia.client.ipc.PackageManagerClient;
import com.seltatra.gaia.client.ipc.RemoteServiceHolder;
import com.seltatra.gaia.client.ipc.SettingManagerClient;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device does: Robolectric creates the Application named in the manifest, then
 * this opens the MAIN/LAUNCHER activity, or the activity named by the system property
 * {@code start.activity} with the extras of {@code start.extras} ("key=value;key=value").
 * Each screen opened, and each screen it starts in turn, is saved as a PNG under target/screens
 * and its texts are printed; so is a dialog a screen shows as it opens.
 */
public final class AppStart {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;
    private static Application providersOf;

    private AppStart() {
    }

    /** The intent the program starts with. */
    public static Intent startIntent() {
        String name = System.getProperty("start.activity");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            return main.setClassName(pkg, found.get(0).activityInfo.name);
        }
        Intent intent = new Intent().setClassName(pkg, name);
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    /**
     * Creates the content providers of the manifest, as a device does when the process starts
     * (Robolectric creates none by itself); once a test.
     */
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (providersOf == app) {
            return;
        }
        providersOf = app;
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        // a new process reaches the new providers' services: the engine's clients hold none yet
        Field service = RemoteServiceHolder.class.getDeclaredField("service");
        service.setAccessible(true);
        for (Object client : new Object[] {AppManager.getInstance(), ActivityManagerClient.get(),
                PackageManagerClient.get(), SettingManagerClient.getInstance()}) {
            for (Field holder : client.getClass().getDeclaredFields()) {
                if (holder.getType() == RemoteServiceHolder.class) {
                    holder.setAccessible(true);
                    service.set(holder.get(client), null);
                }
            }
        }
    }

    /** Lets the main thread and the launcher model's worker run what is queued, for a while. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Settles until the condition holds; fails when it does not within some seconds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the screen of the intent and those it starts; returns them in order. */
    public static List<Activity> open(Intent intent) throws Exception {
        installProviders();
        List<Activity> screens = new ArrayList<>();
        while (intent != null && screens.size() < 5) {
            // as the framework's ActivityThread launches a started activity: its instrumentation makes it
            Activity activity = ActivityThread.currentActivityThread().getInstrumentation()
                    .newActivity(AppStart.class.getClassLoader(), intent.getComponent().getClassName(), intent);
            Class<? extends Activity> type = activity.getClass();
            ActivityController.of(activity, intent).setup();
            shot(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                shot(dialog.getWindow(), type.getSimpleName() + "-dialog");
            }
            screens.add(activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return screens;
    }

    /** Saves the activity's window as a PNG and prints the texts shown on it. */
    public static List<String> shot(Activity activity) throws Exception {
        return shot(activity.getWindow(), activity.getClass().getName());
    }

    private static List<String> shot(Window window, String name) throws Exception {
        View root = window.getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name.substring(name.lastIndexOf('.') + 1) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + name + " -> " + png.getPath() + " texts " + texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
