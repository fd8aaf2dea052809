/*
 * Builds a small test APK by writing a res tree and a manifest into the given directory and
 * running aapt against the system framework resources. It keeps the R.java that aapt generates as
 * text, and id looks up a resource's id in that text by type and name. build must finish before id
 * can be used, because the R text is read once, at the end of build.
 */
package com.seltatra.gaia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes a small guest APK for tests with Debian's aapt: a manifest and, if given, XML resources.
 */
public final class GuestApk {
    public final File apk;
    private final String rJava;

    private GuestApk(File apk, String rJava) {
        this.apk = apk;
        this.rJava = rJava;
    }

    /** The id aapt gave a resource, e.g. id("xml", "authenticator"). */
    public int id(String type, String name) {
        // The lazy [^}]*? keeps the match inside the named type's class body, and \b stops a name
        // from matching the end of a longer one. For example, "class xml { ...
        // authenticator=0x7f0a0001;" yields 0x7f0a0001.
        Matcher m = Pattern.compile("class " + type + " \\{[^}]*?\\b" + name + "=0x([0-9a-f]+);").matcher(rJava);
        if (!m.find()) {
            throw new IllegalArgumentException(type + "/" + name);
        }
        // The hex is parsed as a long and then narrowed, so an id with the top bit set does not
        // overflow Integer.parseInt.
        return (int) Long.parseLong(m.group(1), 16);
    }

    public static GuestApk build(File dir, String pkg, String applicationXml, Map<String, String> xmlRes)
            throws Exception {
        // Without a version argument the APK gets versionCode 1.
        return build(dir, pkg, applicationXml, xmlRes, 1);
    }

    public static GuestApk build(File dir, String pkg, String applicationXml, Map<String, String> xmlRes,
            int versionCode) throws Exception {
        File res = new File(dir, "res");
        new File(res, "xml").mkdirs();
        new File(res, "values").mkdirs();
        // A values file with app_name is always written, even when no XML resources are given.
        write(new File(res, "values/strings.xml"), "<resources><string name=\"app_name\">Guest</string></resources>");
        for (Map.Entry<String, String> e : xmlRes.entrySet()) {
            write(new File(res, "xml/" + e.getKey() + ".xml"), e.getValue());
        }
        File manifest = new File(dir, "AndroidManifest.xml");
        // applicationXml goes into the manifest verbatim, and versionName is always "1.0".
        write(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1.0\">" + applicationXml + "</manifest>");
        File gen = new File(dir, "gen");
        gen.mkdirs();
        File apk = new File(dir, pkg + ".apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-S", res.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath(), "-J", gen.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt: " + out);
        }
        // aapt writes R.java under the package's directory path, with the generator's root as a
        // fallback.
        File r = new File(gen, pkg.replace('.', '/') + "/R.java");
        if (!r.isFile()) {
            r = new File(gen, "R.java");
        }
        return new GuestApk(apk, new String(Files.readAllBytes(r.toPath()), StandardCharsets.UTF_8));
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
