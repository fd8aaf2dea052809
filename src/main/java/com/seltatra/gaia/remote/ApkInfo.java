package com.seltatra.gaia.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.client.core.GaiaCore;

/**
 * An APK the engine installs from or knows of: its package name, its base and split paths, and,
 * once read, its package info, label and icon.
 */
public class ApkInfo implements Parcelable {

    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel in) {
            return new ApkInfo(in);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };

    public String pkgName;
    /** The APK the engine reads. */
    public String apkPath;
    /** Where the APK came from, when it was read from a copy. */
    public String apkPathOrig;
    public String[] splitApk;
    /** Whether the APK is a system app's. */
    public boolean isSystem;
    private String name;
    private Bitmap icon;
    private transient PackageInfo packageInfo;

    public ApkInfo(String pkgName, String apkPath, boolean isSystem) {
        this.pkgName = pkgName;
        this.apkPath = apkPath;
        this.apkPathOrig = apkPath;
        this.isSystem = isSystem;
    }

    public ApkInfo(String pkgName, String apkPath, String[] splitApk) {
        this(pkgName, apkPath, false);
        this.splitApk = splitApk;
    }

    protected ApkInfo(Parcel in) {
        pkgName = in.readString();
        apkPath = in.readString();
        apkPathOrig = in.readString();
        splitApk = in.createStringArray();
        isSystem = in.readInt() != 0;
        name = in.readString();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Reads the APK file at apkPath, with its label and icon.
     */
    public static ApkInfo getApkInfo(String apkPath) {
        return getApkInfo(apkPath, true);
    }

    /**
     * Reads the APK file at apkPath; null when it is no APK. Without withResources the label and
     * icon are read later, by ensureCached or on first use.
     */
    public static ApkInfo getApkInfo(String apkPath, boolean withResources) {
        PackageInfo pi = getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (pi == null || pi.packageName == null) {
            return null;
        }
        ApkInfo info = new ApkInfo(pi.packageName, apkPath, false);
        info.packageInfo = pi;
        if (withResources) {
            info.ensureCached();
        }
        return info;
    }

    /**
     * The APK of the app installed on the device under pkgName; null when there is none.
     */
    public static ApkInfo getApkInfoSys(String pkgName) {
        PackageInfo pi;
        try {
            pi = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (pi == null || pi.applicationInfo == null) {
            return null;
        }
        ApplicationInfo ai = pi.applicationInfo;
        ApkInfo info = new ApkInfo(pkgName, ai.publicSourceDir != null ? ai.publicSourceDir
                : ai.sourceDir, (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        info.splitApk = ai.splitSourceDirs;
        info.packageInfo = pi;
        return info;
    }

    private static PackageManager getPackageManager() {
        return GaiaCore.get().getContext().getPackageManager();
    }

    /**
     * The package info read from the APK (from the device for a system app's APK).
     */
    public final synchronized PackageInfo getPackageInfo() {
        if (packageInfo == null && apkPath != null) {
            packageInfo = getPackageManager().getPackageArchiveInfo(apkPath, 0);
        }
        return packageInfo;
    }

    /**
     * Reads the label and icon now, while the APK file is still there.
     */
    public final synchronized void ensureCached() {
        if (name != null && icon != null) {
            return;
        }
        PackageInfo pi = getPackageInfo();
        if (pi == null || pi.applicationInfo == null) {
            return;
        }
        PackageManager pm = getPackageManager();
        ApplicationInfo ai = pi.applicationInfo;
        ai.sourceDir = apkPath;
        ai.publicSourceDir = apkPath;
        CharSequence label = pm.getApplicationLabel(ai);
        name = label != null ? label.toString() : pkgName;
        icon = toBitmap(pm.getApplicationIcon(ai));
    }

    /**
     * The app's label, or its package name when it has none.
     */
    public final String getName() {
        ensureCached();
        return name != null ? name : pkgName;
    }

    public final Bitmap getIcon() {
        ensureCached();
        return icon;
    }

    public final Drawable getIconDrawable(Context context) {
        Bitmap bitmap = getIcon();
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(apkPath);
        dest.writeString(apkPathOrig);
        dest.writeStringArray(splitApk);
        dest.writeInt(isSystem ? 1 : 0);
        dest.writeString(name);
        dest.writeParcelable(icon, flags);
    }

    @Override
    public String toString() {
        return "ApkInfo{" + pkgName + " " + apkPath + "}";
    }
}
