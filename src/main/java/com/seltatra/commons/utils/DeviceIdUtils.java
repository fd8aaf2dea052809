/*
 * Reads device and subscriber identifiers (build serial, Android ID, Wi-Fi and Bluetooth
 * addresses, IMEI, MEID, SIM serial, subscriber ID) and counts CPU entries under sysfs. Most
 * getters return the platform value directly. The IMEI and MEID getters first try the API 26 calls
 * and fall back to getDeviceId, using the shape checks at the bottom to tell the two kinds of id
 * apart. The telephony getters do not check READ_PHONE_STATE themselves, so callers must already
 * hold it.
 */
package com.seltatra.commons.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileFilter;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于获取设备的唯一标识
 */

public final class DeviceIdUtils {

    /**
     * Address Android reports in place of the real MAC when apps may not read it; isValidMac
     * treats it as invalid.
     */
    public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /* Number of CPUs to return if we fail for some reason */
    private static final int DEFAULT_CPU_COUNT = 4;

    /* A pattern for files named "cpu[0-9]*" */
    private static final FileFilter CPU_DIR_FILTER = new FileFilter() {

        // Accepts names that are "cpu" followed only by digits: "cpu0" and "cpu12" pass, "cpufreq"
        // fails at 'f', and a bare "cpu" also passes because the loop runs zero times.
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        // Build.SERIAL reads "unknown" on newer releases; only then, on API 26+, is
        // Build.getSerial used, which throws SecurityException without READ_PHONE_STATE.
        String real = Build.SERIAL;
        if (isValidSerial(real)) {
            return real;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : real;
    }

    @SuppressLint({"HardwareIds"})
    public static String getBuildSerial() {
        return Build.SERIAL;
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        // "android_id" is the Settings.Secure.ANDROID_ID key.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static String getWifiMacAddress() {
        try {
            // Only the interface named wlan0 (any case) is read; if none exists the loop ends and
            // null is returned.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = intf.getHardwareAddress();
                // An unreadable hardware address returns null at once; no other interface is
                // tried.
                if (macBytes == null) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (byte mac : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. 0x0A and 0xFF
                    // give "0A:FF:", and the trailing colon is then dropped to give "0A:FF".
                    builder.append(String.format("%02X:", mac));
                }

                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the hardware address of the bluetooth device, in upper case.
     *
     * @param context context
     * @return the hardware address of the bluetooth device, in upper case.
     */
    public static String getBluetoothAddress(@NonNull Context context) {

        // The value from the secure setting is upper-cased only when present; null is passed
        // through.
        String btAddress = readBluetoothAddress(context);

        if (btAddress != null) {
            return btAddress.toUpperCase();
        } else {
            return btAddress;
        }
    }

    private static String readBluetoothAddress(@NonNull Context context) {
        return Settings.Secure
                .getString(context.getContentResolver(), "bluetooth_address");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId2(Context context) {
        return getTelephonyManager(context).getDeviceId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei2(Context context) {
        String imei = null;
        // getImei is tried first on API 26+; if it is null, getDeviceId is taken only when it
        // passes isValidImei, and the final check also drops a getImei value that fails
        // isValidImei.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imei = getTelephonyManager(context).getImei();
        }
        if (imei == null) {
            String deviceId = getTelephonyManager(context).getDeviceId();
            if (isValidImei(deviceId)) {
                imei = deviceId;
            }
        }
        if (imei != null && !isValidImei(imei)) {
            return null;
        }
        return imei;
    }

    @SuppressLint("MissingPermission")
    public static String getMeid2(Context context) {
        String meid = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            meid = getTelephonyManager(context).getMeid();
        }
        if (meid == null) {
            String deviceId = getTelephonyManager(context).getDeviceId();
            // A device id counts as MEID only when it fails isValidImei and passes isValidMeid, so
            // an id that qualifies as an IMEI is never also returned as MEID.
            if (!isValidImei(deviceId) && isValidMeid(deviceId)) {
                meid = deviceId;
            }
        }
        if (meid != null && !isValidMeid(meid)) {
            return null;
        }
        return meid;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerial(Context context) {
        return getTelephonyManager(context).getSimSerialNumber();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId2(Context context) {
        return getTelephonyManager(context).getSubscriberId();
    }

    public static int getCpuCount() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(CPU_DIR_FILTER);
            // Counts the entries that pass CPU_DIR_FILTER; listFiles returns null when the
            // directory cannot be listed, and that NullPointerException or a SecurityException
            // gives DEFAULT_CPU_COUNT.
            return files.length;
        } catch (SecurityException | NullPointerException e) {
            return DEFAULT_CPU_COUNT;
        }
    }

    private static TelephonyManager getTelephonyManager(@NonNull Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean hasPhoneStatePermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isValidSerial(String serial) {
        return serial != null && !serial.equalsIgnoreCase("unknown");
    }

    private static boolean isValidMac(String mac) {
        return mac != null && !mac.equalsIgnoreCase(DEFAULT_MAC_ADDRESS);
    }

    public static boolean isValidImei(String imei) {
        // Requires StringValidator.isDigits and at least 15 characters, so a 14-digit id fails.
        return StringValidator.isDigits(imei) && imei.length() >= 15;
    }

    public static boolean isValidMeid(String meid) {
        return StringValidator.isHex(meid);
    }

    /**
     * Same colon-separated uppercase hex form as getWifiMacAddress builds.
     */
    private static String formatMacAddress(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X:", b));
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Splits on ':' and parses each part as hex, keeping the low 8 bits: "0A:FF" gives {0x0A,
     * (byte) 0xFF}. The byte count follows the number of parts, and a part that is not hex throws
     * NumberFormatException.
     */
    @SuppressWarnings("WeakerAccess")
    public static byte[] parseMacAddress(String macAddress) {
        List<Byte> buffer = new ArrayList<>(6);
        for (String hexCode : macAddress.split(":")) {
            byte b = (byte) (Integer.valueOf(hexCode, 16) & 0xff);
            buffer.add(b);
        }
        byte[] bytes = new byte[buffer.size()];
        for (int i = 0; i < buffer.size(); i++) {
            bytes[i] = buffer.get(i);
        }
        return bytes;
    }
}
