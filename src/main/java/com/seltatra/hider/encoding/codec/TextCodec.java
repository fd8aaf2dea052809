package com.seltatra.hider.encoding.codec;

import android.util.Base64;

/**
 * Turns bytes into plain text and back (Base64, no line breaks), so binary data such as a gzip
 * stream can be kept in a string.
 */
public final class TextCodec {

    private TextCodec() {
    }

    /**
     * The bytes as text.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The bytes that encode turned into text.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
