/*
 * Checks whether the device can use fingerprint authentication and builds an AES/CBC/PKCS7Padding
 * cipher backed by an Android Keystore key that requires user authentication.
 * isFingerprintAvailable checks the API level, the system services and the device state.
 * createCipher generates a key under the given alias, reads it back from the keystore and
 * initialises a cipher with it. The private key-store builder uses the same key parameters. On API
 * 24 and above both mark the key as invalidated by new biometric enrollment.
 */
package com.seltatra.hider.vault.commons;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.support.annotation.NonNull;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class FingerprintVault {
    /**
     * Returns true only on API 23 or later, when both system services exist, fingerprint hardware
     * is detected, the keyguard is secure and at least one fingerprint is enrolled. Every other
     * case returns false.
     */
    public static boolean isFingerprintAvailable(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService("fingerprint");
        if (fingerprintManager != null && keyguardManager != null) {
            if (!fingerprintManager.isHardwareDetected()) {
                return false;
            }
            if (!keyguardManager.isKeyguardSecure()) {
                return false;
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Generates a key under keyName and returns the loaded store rather than the key. Any failure
     * is rethrown through sneakyThrow with its original type instead of being wrapped.
     */
    @TargetApi(23)
    private static KeyStore createKeyStore(String keyName) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The keystore must be loaded, here with a null parameter, before keys can be
            // generated into it or read from it.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder =
                    new KeyGenParameterSpec.Builder(keyName, 3).setBlockModes("CBC")
                            .setUserAuthenticationRequired(true)
                            .setKeySize(128)
                            .setEncryptionPaddings("PKCS7Padding");
            // setInvalidatedByBiometricEnrollment exists only from API 24, so on API 23 the key is
            // built without it.
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            return keyStore;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Generates a key under keyName on every call, then builds the cipher from it. Unlike
     * createKeyStore, any exception here reaches the caller wrapped in RuntimeException.
     */
    @TargetApi(23)
    public static Cipher createCipher(@NonNull String keyName) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder =
                    new KeyGenParameterSpec.Builder(keyName, 3).setBlockModes("CBC")
                            .setUserAuthenticationRequired(true)
                            .setKeySize(128)
                            .setEncryptionPaddings("PKCS7Padding");
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            // The key is fetched back from the keystore by its alias rather than taken from
            // generateKey's return value.
            SecretKey secretKey = (SecretKey) keyStore.getKey(keyName, null);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(1, secretKey);
            return cipher;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure this cast is not checked at runtime. The original Throwable
        // therefore escapes as is. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
