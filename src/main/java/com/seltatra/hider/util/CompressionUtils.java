/*
 * Gzips byte arrays and strings. Byte arrays are copied through GZIP streams in 400-byte chunks.
 * Strings are gzipped from their UTF-8 bytes and turned into text with TextCodec, and
 * decompressString reverses both steps. Through Lombok's @SneakyThrows, IOExceptions such as those
 * from corrupt gzip input propagate without being declared.
 */
package com.seltatra.hider.util;

import com.seltatra.hider.encoding.codec.TextCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

public final class CompressionUtils {

    public static final byte MODE_NONE = 0;
    public static final byte MODE_COMPRESSED = 1;
    public static final byte MODE_ENCODED = 2;
    public static final byte MODE_ENCRYPTED = 3;

    public static final int DEFAULT_COUNT = 50;

    private static final int BUFFER_SIZE = 400;

    @SneakyThrows
    private static void gzipCompress(InputStream in, OutputStream out) {
        // The gzip header is written to out as soon as the stream is built.
        GZIPOutputStream go = new GZIPOutputStream(out);
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buf, 0, buf.length)) != -1) {
            go.write(buf, 0, len);
        }
        // finish writes the gzip trailer (CRC and length). close also closes the caller's out.
        go.finish();
        go.flush();
        go.close();
    }

    @SneakyThrows
    private static void gzipDecompress(InputStream in,
                                       OutputStream out) {
        GZIPInputStream gi = new GZIPInputStream(in);
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        while ((len = gi.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, len);
        }
        // Closing the GZIPInputStream also closes the caller's in.
        gi.close();
    }

    @SneakyThrows
    private static byte[] compressBytes(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gzipCompress(in, out);
        // The bytes can still be read after gzipCompress closed out, because closing a
        // ByteArrayOutputStream has no effect.
        byte[] compressed = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return compressed;
    }

    @SneakyThrows
    private static byte[] decompressBytes(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gzipDecompress(in, out);
        byte[] decompressed = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return decompressed;
    }


    @SneakyThrows
    private static String compressString(String str) {
        // Null or empty input is returned unchanged, so "" comes back as "" instead of as an
        // encoded empty gzip.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream go = new GZIPOutputStream(out);
        go.write(str.getBytes("UTF-8"));
        // close must come before toByteArray, because it writes the trailer; bytes taken earlier
        // would be incomplete.
        go.close();
        return TextCodec.encode(out.toByteArray());
    }

    @SneakyThrows
    private static String decompressString(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(TextCodec.decode(str));
        GZIPInputStream gi = new GZIPInputStream(in);
        byte[] buf = new byte[256];
        int len;
        while ((len = gi.read(buf)) >= 0) {
            out.write(buf, 0, len);
        }

        // Decoded as UTF-8 to match the encoding that compressString uses.
        return out.toString("UTF-8");
    }

}
