package com.lanrelor.ngallery.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a hidden file's media content: the 32-byte header in front of it is skipped.
 */
public class WrappedInputStream extends FilterInputStream {

    public static final int HEADER_SIZE = 32;

    public WrappedInputStream(InputStream in) throws IOException {
        super(in);
        long left = HEADER_SIZE;
        while (left > 0) {
            long n = in.skip(left);
            if (n <= 0) {
                if (in.read() < 0) {
                    break;
                }
                n = 1;
            }
            left -= n;
        }
    }
}
