/*
 * Encodes and decodes text and bytes as Base64 with Android's codec, using one fixed set of flags
 * so every method's output can be read by the others. The String variants turn text into bytes
 * with a charset (CharsetUtils.charset or the caller's), run the codec, and build the result with
 * that same charset. Empty text goes straight to an empty string without calling the codec.
 */
package com.seltatra.commons.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public final class Base64Utils {

    /**
     * URL-safe alphabet ('-' and '_' in place of '+' and '/'), no trailing '=' padding and no line
     * breaks; decoding uses the same flags so it accepts exactly this form.
     */
    private static final int flags = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;

    private static String encodeString(@NonNull String plainText) {
        final Charset charset = CharsetUtils.charset;
        // TextUtils.isEmpty is also true for null, so null text yields "" here just as "" does.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        else {
            return new String(Base64.encode(plainText.getBytes(charset), flags), charset);
        }
    }

    private static String encodeStringWithCharset(@NonNull String plainText,
                                                  @NonNull Charset charset) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        else {
            return new String(Base64.encode(plainText.getBytes(charset), flags), charset);
        }
    }

    private static byte[] encodeBytes(@NonNull byte[] plainBytes) {
        return Base64.encode(plainBytes, flags);
    }

    private static String decodeString(@NonNull String codeText) {
        final Charset charset = CharsetUtils.charset;
        if (TextUtils.isEmpty(codeText)) {
            return "";
        }
        else {
            // Base64.decode throws IllegalArgumentException when the input is not valid Base64
            // under these flags.
            return new String(Base64.decode(codeText.getBytes(charset), flags), charset);
        }
    }

    private static String decodeStringWithCharset(@NonNull String codeText,
                                                  @NonNull Charset charset) {
        if (TextUtils.isEmpty(codeText)) {
            return "";
        }
        else {
            return new String(Base64.decode(codeText.getBytes(charset), flags), charset);
        }
    }

    /**
     * The byte variants skip the empty check and pass the array straight to the codec.
     */
    private static byte[] decodeBytes(@NonNull byte[] codeBytes) {
        return Base64.decode(codeBytes, flags);
    }
}
