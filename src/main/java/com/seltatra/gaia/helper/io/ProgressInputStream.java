package com.seltatra.gaia.helper.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reports each read and the total read so far to its handler.
 */
public class ProgressInputStream extends FilterInputStream {
    private final NotifyHandler handler;
    private long total;

    public ProgressInputStream(InputStream in, NotifyHandler handler) {
        super(in);
        this.handler = handler;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            notifyRead(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int n = super.read(buf, off, len);
        if (n > 0) {
            notifyRead(n);
        }
        return n;
    }

    private void notifyRead(int n) {
        total += n;
        if (handler != null) {
            handler.onRead(n, total);
        }
    }

    /**
     * Told of every read: its size and the bytes read in all.
     */
    public interface NotifyHandler {
        void onRead(int readSize, long readed);
    }
}
