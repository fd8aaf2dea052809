package com.seltatra.gaia.helper.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reports each read, with the running total, to a handler (copy progress).
 */
public class ProgressInputStream extends FilterInputStream {

    /** Told after every read: the bytes just read and all bytes read so far. */
    public interface NotifyHandler {
        void onRead(int readSize, long readed);
    }

    private final NotifyHandler handler;
    private long readed;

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
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) {
            notifyRead(n);
        }
        return n;
    }

    private void notifyRead(int n) {
        readed += n;
        if (handler != null) {
            handler.onRead(n, readed);
        }
    }
}
