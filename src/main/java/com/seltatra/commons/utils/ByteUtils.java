package com.seltatra.commons.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte array searches and little-endian reads.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Returns every index of data where pattern starts.
     */
    public static List<Integer> indexesOf(byte[] data, byte[] pattern) {
        List<Integer> hits = new ArrayList<>();
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            hits.add(i);
        }
        return hits;
    }

    /**
     * Reads the little-endian int at offset.
     */
    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    /**
     * Returns a copy of length bytes of data from start.
     */
    public static byte[] subArray(byte[] data, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, length);
        return result;
    }
}
