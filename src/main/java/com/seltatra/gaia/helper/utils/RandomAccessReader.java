/*
 * Reads binary fields from a file opened read-only. By default multi-byte values are treated as
 * little-endian by reversing the big-endian values RandomAccessFile returns. Every read moves one
 * shared file pointer, so callers seek before reading, and peekInt restores the pointer
 * afterwards. Checked IOExceptions are rethrown undeclared through sneakyThrow. Closing a reader
 * also closes each child registered with addChild.
 */
package com.seltatra.gaia.helper.utils;

import android.support.annotation.NonNull;

import com.seltatra.gaia.GaiaConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Not thread safe
 */
public class RandomAccessReader implements Closeable {
    private static final String TAG = GaiaConfig.getTagFor(RandomAccessReader.class);

    private final File file;
    private final RandomAccessFile raf;
    /**
     * Reused by each little-endian readLong to hold the eight raw bytes of that read.
     */
    private final byte[] buffer = new byte[8];
    private ArrayList<RandomAccessReader> children;
    /**
     * True means little-endian; false returns RandomAccessFile's big-endian values unchanged.
     */
    private boolean reverseBytes = true;

    private RandomAccessReader(String file) {
        this(new File(file));
    }

    private RandomAccessReader(File file) {
        try {
            this.file = file;
            // A missing file throws FileNotFoundException out of the constructor without it being
            // declared.
            this.raf = new RandomAccessFile(this.file, "r");
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    private void setReverseBytes(boolean reverseBytes) {
        this.reverseBytes = reverseBytes;
    }

    private void seek(long offset) {
        try {
            this.raf.seek(offset);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private int readBytes(byte[] buffer) {
        try {
            return this.raf.read(buffer);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private int readBytes(byte[] buffer, int offset, int length) {
        try {
            return this.raf.read(buffer, offset, length);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private int readChars(char[] buffer) {
        try {
            byte[] temp = new byte[buffer.length];
            int ret = raf.read(temp);
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = (char) temp[i];
            }
            return ret;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private short readShort() {
        try {
            short res = this.raf.readShort();
            if (this.reverseBytes) {
                // Swaps the two bytes: raw 0x1234 becomes 0x3412.
                return (short) (((res & 0xFF00) >>> 8) | ((res & 0xFF) << 8));
            } else {
                return res;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private int readInt() {
        try {
            int res = this.raf.readInt();
            if (this.reverseBytes) {
                // Moves each byte to its mirrored position, e.g. raw 0x11223344 becomes
                // 0x44332211; the unsigned shifts keep the sign bit from spreading.
                return (((res & 0x00FF0000) >>> 8) | (res & 0xFF) << 24 | (res & 0xFF00) << 8
                        | (res & 0xFF000000) >>> 24);
            } else {
                return res;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private void readInts(@NonNull int[] ints) {
        for (int i = 0; i < ints.length; i++) {
            // Fills the array in order, four bytes per element; reaching end of file partway
            // through throws EOFException from readInt.
            ints[i] = this.readInt();
        }
    }

    // Reads an int without advancing the file pointer.
    private int peekInt() {
        try {
            long pos = this.raf.getFilePointer();
            int res = this.readInt();
            this.raf.seek(pos);
            return res;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private long readLong() {
        try {
            if (reverseBytes) {
                raf.readFully(buffer, 0, 8);
                // buffer[0] is the least significant byte; only the top byte is left unmasked,
                // because shifting it by 56 drops its sign-extended bits.
                return ((long) (buffer[7]) << 56) |
                        ((long) (buffer[6] & 0xFF) << 48) |
                        ((long) (buffer[5] & 0xFF) << 40) |
                        ((long) (buffer[4] & 0xFF) << 32) |
                        ((long) (buffer[3] & 0xFF) << 24) |
                        ((long) (buffer[2] & 0xFF) << 16) |
                        ((long) (buffer[1] & 0xFF) << 8) |
                        ((long) (buffer[0] & 0xFF));
            } else {
                return raf.readLong();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private long getFilePointer() {
        try {
            return this.raf.getFilePointer();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private File getFile() {
        return this.file;
    }

    private FileChannel getChannel() {
        return this.raf.getChannel();
    }

    private long getLength() {
        try {
            return this.raf.length();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private void addChild(RandomAccessReader child) {
        // The child list is created on first use, so a reader with no children keeps it null.
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(child);
    }

    @Override
    public void close() {
        try {
            this.raf.close();
        } catch (IOException e) {
            GaiaLog.logException(TAG, e);
        }

        // Children are closed even when closing this reader's file failed, since that exception is
        // logged, not thrown.
        if (this.children != null) {
            for (RandomAccessReader child : this.children) {
                child.close();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
