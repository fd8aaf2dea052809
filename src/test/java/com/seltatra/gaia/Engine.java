package com.seltatra.gaia;

import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

import com.seltatra.gaia.gserver.GaiaAppManagerService;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;
import com.seltatra.gaia.server.am.GuestActivityManagerService;
import com.seltatra.gaia.server.pm.PackageStateManager;
import com.seltatra.hider.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;

/**
 * The engine as a test starts it: a new process of the app (Robolectric keeps one JVM, so what the
 * engine's singletons hold is dropped as a new process starts without it), its providers, and the
 * 32-bit helper app of the pair installed beside it (its mirror provider).
 */
public final class Engine {
    private Engine() {
    }

    public static void start() throws Exception {
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        renew(PackageStateManager.getInstance());
        renew(GaiaAppManagerService.getInstance());
        renew(Class.forName("com.seltatra.gaia.server.am.RunningData").getMethod("getInstance").invoke(null));
        Field receivers = GuestActivityManagerService.class.getDeclaredField("staticReceivers");
        receivers.setAccessible(true);
        ((Map<?, ?>) receivers.get(GuestActivityManagerService.get())).clear();
        AppStart.installProviders();
        ProviderInfo helper = new ProviderInfo();
        helper.authority = Gaia32bit64bitProvider.URI_32.getAuthority();
        Robolectric.buildContentProvider(Gaia32bit64bitProvider.class).create(helper);
    }

    /** The singleton's state as a new instance has it. */
    public static void renew(Object singleton) throws Exception {
        Constructor<?> fresh = singleton.getClass().getDeclaredConstructor();
        fresh.setAccessible(true);
        Object blank = fresh.newInstance();
        for (Field f : singleton.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(singleton, f.get(blank));
            }
        }
    }

    /** A guest APK with a classes.dex entry (the engine takes no APK without code). */
    public static File guestApk(File dir, String pkg, String applicationXml) throws Exception {
        return guestApk(dir, pkg, applicationXml, 1);
    }

    /** The same, of the given version. */
    public static File guestApk(File dir, String pkg, String applicationXml, int versionCode) throws Exception {
        File apk = GuestApk.build(new File(dir, "src"), pkg, applicationXml, Collections.emptyMap(), versionCode).apk;
        File withDex = new File(dir, pkg + ".apk");
        try (ZipFile in = new ZipFile(apk); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(withDex))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(in.getInputStream(e).readAllBytes());
            }
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(Arrays.copyOf("dex\n035\0".getBytes("US-ASCII"), 0x70));
        }
        return withDex;
    }
}
