package com.seltatra.commons.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Adler32;

/**
 * Hashes of the tail of a byte array, as dex headers hold them.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * Returns the 20-byte SHA-1 of data from offset to its end.
     */
    public static byte[] sha1(byte[] data, int offset) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data, offset, data.length - offset);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the Adler-32 of data from offset to its end as 4 little-endian bytes.
     */
    public static byte[] checksum(byte[] data, int offset) {
        Adler32 adler = new Adler32();
        adler.update(data, offset, data.length - offset);
        long value = adler.getValue();
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
