/*
 * Runs file steps on the engine's storage in whichever app of the 32/64-bit pair can reach the
 * file. A step on a local file calls FileUtils2 or java.io here. A step on the mirror storage is
 * packed into a FileOp, a MirrorRunnable that start(uri) sends to the provider of the other app,
 * whose onMirrorRun switches on the op code. Contents cross as a pipe: writeRemote and copyWith
 * each start a thread that pumps one pipe end here while the other end travels in the FileOp, and
 * a failure on either side comes back as an IOException. moveToMirror and migrate walk directory
 * trees with these steps, copying the leaves and then deleting the source.
 */
package com.seltatra.gaia.helper.compat.bit32bit64;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.helper.io.ProgressInputStream;
import com.seltatra.gaia.helper.utils.FileUtils2;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File steps on the engine's storage where a file may be in the mirror storage, which only the
 * other app of the pair can touch: those steps run there as a FileOp, file contents crossing
 * through a pipe. Steps on local files run here.
 */
public final class FileCompat {

    /**
     * Op codes carried in each FileOp's parcel and switched on in onMirrorRun; any other value
     * makes the mirror side fail with "unknown op".
     */
    private static final int OP_DELETE = 1;
    private static final int OP_MKDIRS = 2;
    private static final int OP_LIST = 3;
    private static final int OP_WRITE = 4;
    private static final int OP_READ = 5;
    private static final int OP_CHMOD = 6;
    /**
     * Keys of the result bundle a FileOp fills in the mirror: the error text on failure, and for
     * OP_LIST the names and whether the path exists and is a directory.
     */
    private static final String KEY_ERROR = "error";
    private static final String KEY_LIST = "list";
    private static final String KEY_EXISTS = "exists";
    private static final String KEY_DIR = "dir";

    private FileCompat() {
    }

    /** Deletes the directory (or file) with everything in it; errors are ignored. */
    public static void clear(GFile dir) {
        // The file's own isMirror flag picks the storage, so a GFile of the mirror storage is
        // deleted by the other app.
        delete(dir, dir.isMirror());
    }

    public static void delete(GFile file, boolean inMirror) {
        if (inMirror) {
            // start(true) goes through MIRROR_URI and its result code is not looked at, so a
            // failed remote delete passes silently, while mkdirs, list and fixPermissions use run
            // and throw.
            new FileOp(OP_DELETE, file, null).start(true);
        } else {
            FileUtils2.delete(file);
        }
    }

    /** Deletes the directory in the storage it is in (the mirror one when inMirror). */
    public static void deleteDir(GFile dir, boolean inMirror) {
        // The GFile is first mapped by forMirror(inMirror), so the path deleted is the one in the
        // chosen storage.
        delete(dir.forMirror(inMirror), inMirror);
    }

    public static void mkdirs(GFile dir, boolean inMirror) throws IOException {
        if (inMirror) {
            // run throws the mirror's error text as an IOException when the result code is
            // negative.
            new FileOp(OP_MKDIRS, dir, null).run(Gaia32bit64bitProvider.MIRROR_URI);
        } else {
            FileUtils2.mkdirs(dir);
        }
    }

    /** The names in a directory; empty when it is missing. */
    public static String[] list(GFile dir) throws IOException {
        if (dir.isMirror()) {
            FileOp op = new FileOp(OP_LIST, dir, null);
            op.run(Gaia32bit64bitProvider.MIRROR_URI);
            // onMirrorRun stores an empty array for a missing directory, so after a successful run
            // this is not null.
            return op.getResultBundle().getStringArray(KEY_LIST);
        }
        // File.list gives null for a missing path or a plain file, which is mapped to an empty
        // array.
        String[] names = dir.list();
        return names != null ? names : new String[0];
    }

    /** Makes the file readable and runnable by the other app of the pair. */
    public static void fixPermissions(GFile file, boolean inMirror) throws IOException {
        if (inMirror) {
            new FileOp(OP_CHMOD, file, null).run(Gaia32bit64bitProvider.MIRROR_URI);
        } else {
            // 0755 gives the owner read, write and run rights and everyone else read and run,
            // which lets the other app's process read and run the file.
            FileUtils2.chmod(file.getAbsolutePath(), 0755);
        }
    }

    /** Copies src to dest, in the mirror storage when destInMirror, reporting the bytes read. */
    public static void copy(GFile src, GFile dest, ProgressInputStream.NotifyHandler handler, boolean destInMirror)
            throws IOException {
        // The handler sees bytes as they are read from src; try-with-resources closes the source
        // in either branch, and only after writeRemote has joined its pump thread.
        try (InputStream in = new ProgressInputStream(new FileInputStream(src), handler)) {
            if (destInMirror) {
                // writeRemote pumps the stream into a pipe whose read end the mirror's OP_WRITE
                // drains into dest, making dest's parent directories there.
                writeRemote(Gaia32bit64bitProvider.MIRROR_URI, in, dest);
            } else {
                // Parent directories are made first, since FileOutputStream fails when the
                // directory is missing.
                FileUtils2.mkdirs(dest.getParentFile());
                try (OutputStream out = new FileOutputStream(dest)) {
                    pump(in, out);
                }
            }
        }
    }

    /** Copies a local file to the same place in the mirror storage. */
    public static void copyToMirror(GFile src, ProgressInputStream.NotifyHandler handler) throws IOException {
        // moveToMirror passes a null handler here.
        copy(src, src.toMirror(), handler, true);
    }

    /** Copies src, read by the app of the provider at uri, to the local dest. */
    public static void copyWith(Uri uri, GFile src, GFile dest) throws IOException {
        FileUtils2.mkdirs(dest.getParentFile());
        // pipe[0] is the read end kept here; pipe[1], the write end, is sent in the FileOp for
        // OP_READ to fill from src.
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        FileOp op = new FileOp(OP_READ, src, pipe[1]);
        final IOException[] failure = new IOException[1];
        // The reader must drain the pipe while op.run blocks in the provider call; with no reader,
        // the mirror's writes would block once the pipe's buffer is full and the call would not
        // return.
        Thread reader = new Thread(() -> {
            try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]);
                 OutputStream out = new FileOutputStream(dest)) {
                pump(in, out);
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        reader.start();
        try {
            op.run(uri);
        } finally {
            // The reader reaches end of stream only once every copy of the write end is closed,
            // this process's included; doing it in finally lets the join also follow a failed
            // call.
            pipe[1].close();
            join(reader);
        }
        // A reader failure is thrown only after run succeeded, because run's own IOException
        // leaves the method first.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Moves a local file or directory tree into the mirror storage. */
    public static void moveToMirror(GFile file) throws IOException {
        if (!file.exists()) {
            return;
        }
        // A directory is made in the mirror first, then each entry is moved depth first;
        // list(file) reads the local directory here because the file is not a mirror one.
        if (file.isDirectory()) {
            mkdirs(file.toMirror(), true);
            for (String name : list(file)) {
                moveToMirror(new GFile(file, name));
            }
        } else {
            copyToMirror(file, null);
        }
        // Reached only when every copy below succeeded, since an IOException leaves earlier, so
        // the local source is removed last.
        FileUtils2.delete(file);
    }

    /** Moves a file or directory tree from the mirror or legacy storage to the current one. */
    public static void migrate(GFile from) throws IOException {
        // to is the path in the current storage, for a mirror source and a legacy one alike.
        GFile to = from.toCurrent();
        if (from.isMirror()) {
            // One OP_LIST round trip returns the names together with the exists and dir flags, so
            // each mirror entry is probed only once.
            FileOp stat = new FileOp(OP_LIST, from, null);
            stat.run(Gaia32bit64bitProvider.MIRROR_URI);
            String[] names = stat.getResultBundle().getStringArray(KEY_LIST);
            // A missing mirror path returns without deleting anything.
            if (!stat.getResultBundle().getBoolean(KEY_EXISTS)) {
                return;
            }
            if (!stat.getResultBundle().getBoolean(KEY_DIR)) {
                // A file is read by the mirror into a pipe and written locally to to.
                copyWith(Gaia32bit64bitProvider.MIRROR_URI, from, to);
            } else {
                // A directory is recreated locally and then each entry is migrated in turn, so the
                // mirror directory is deleted only after all of its entries.
                FileUtils2.mkdirs(to);
                for (String name : names) {
                    migrate(new GFile(from, name));
                }
            }
            // Deleting through start(true) ignores failure, so a mirror copy left behind does not
            // fail the migration.
            delete(from, true);
        } else if (from.exists() && !from.equals(to)) {
            // A legacy local path that differs from to is moved by a single rename after its
            // parent is made; a missing from, or one equal to to, does nothing.
            FileUtils2.mkdirs(to.getParentFile());
            // renameTo reports failure only as false, which is turned into an IOException here.
            if (!from.renameTo(to)) {
                throw new IOException("move " + from + " to " + to + " failed");
            }
        }
    }

    private static void writeRemote(Uri uri, InputStream in, GFile dest) throws IOException {
        // The reverse of copyWith: pipe[0], the read end, goes in the FileOp for the mirror's
        // OP_WRITE, and a thread here pumps in into pipe[1].
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        FileOp op = new FileOp(OP_WRITE, dest, pipe[0]);
        final IOException[] failure = new IOException[1];
        // The writer runs alongside op.run because the mirror reads the pipe during the call, and
        // writes would block once the pipe's buffer is full.
        Thread writer = new Thread(() -> {
            try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
                pump(in, out);
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        writer.start();
        try {
            op.run(uri);
        } finally {
            // Closing this process's copy of the read end happens in finally, so the join below
            // follows even a failed call.
            pipe[0].close();
            join(writer);
        }
        // The writer's failure is thrown only after a successful call; an IOException from run
        // leaves first.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static void pump(InputStream in, OutputStream out) throws IOException {
        // The stream is copied in 64 KiB chunks until read returns -1, so an empty stream writes
        // nothing.
        byte[] buf = new byte[64 * 1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Waiting for the pump thread ensures its failure slot is set before it is read; an interrupt
     * is rethrown wrapped in an IOException.
     */
    private static void join(Thread thread) throws IOException {
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** One file step run in the mirror; a pipe end carries the contents of a read or write. */
    static final class FileOp extends MirrorRunnable {

        /**
         * Parcel uses this to rebuild the FileOp in the mirror from the runnable extras.
         */
        public static final Creator<FileOp> CREATOR = new Creator<FileOp>() {
            @Override
            public FileOp createFromParcel(Parcel in) {
                return new FileOp(in);
            }

            @Override
            public FileOp[] newArray(int size) {
                return new FileOp[size];
            }
        };

        /**
         * Only the absolute path string crosses the parcel; pipe is null for every op except
         * OP_WRITE and OP_READ.
         */
        private final int op;
        private final String path;
        private final ParcelFileDescriptor pipe;

        FileOp(int op, File file, ParcelFileDescriptor pipe) {
            this.op = op;
            this.path = file.getAbsolutePath();
            this.pipe = pipe;
        }

        /**
         * Fields are read in the order writeToParcel writes them, after the MirrorRunnable part
         * that super(in) reads.
         */
        private FileOp(Parcel in) {
            super(in);
            op = in.readInt();
            path = in.readString();
            pipe = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(op);
            dest.writeString(path);
            // The pipe end is sent as a file descriptor, so the mirror process gets its own copy
            // of it; a null pipe is written as null.
            dest.writeParcelable(pipe, flags);
        }

        /** Runs in the app at uri; its failure is thrown here as an IOException. */
        void run(Uri uri) throws IOException {
            // A negative code, from a failed step or a null provider reply, becomes an
            // IOException; after a null reply the bundle has no error text, so the message is
            // null.
            if (start(uri) < 0) {
                throw new IOException(getResultBundle().getString(KEY_ERROR));
            }
        }

        @Override
        protected void onMirrorRun() {
            // Runs in the mirror process on the path as it was parceled.
            File file = new File(path);
            try {
                switch (op) {
                    case OP_DELETE:
                        FileUtils2.delete(file);
                        break;
                    case OP_MKDIRS:
                        FileUtils2.mkdirs(file);
                        break;
                    case OP_LIST:
                        // Besides the names, the exists and dir flags let migrate tell a missing
                        // path, a file and a directory apart, since names is empty for both a file
                        // and a missing path.
                        String[] names = file.list();
                        getResultBundle().putStringArray(KEY_LIST, names != null ? names : new String[0]);
                        getResultBundle().putBoolean(KEY_EXISTS, file.exists());
                        getResultBundle().putBoolean(KEY_DIR, file.isDirectory());
                        break;
                    case OP_CHMOD:
                        FileUtils2.chmod(path, 0755);
                        break;
                    case OP_WRITE:
                        // Closing the read end when done ends this side of the transfer; parent
                        // directories are made in the mirror storage before the file is opened.
                        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pipe)) {
                            FileUtils2.mkdirs(file.getParentFile());
                            try (OutputStream out = new FileOutputStream(file)) {
                                pump(in, out);
                            }
                        }
                        break;
                    case OP_READ:
                        // Closing the write end when done gives copyWith's reader end of stream.
                        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe);
                             InputStream in = new FileInputStream(file)) {
                            pump(in, out);
                        }
                        break;
                    default:
                        throw new IOException("unknown op " + op);
                }
                // Reached only when the step did not throw; code 0 makes run return normally.
                setResultCode(0);
            } catch (IOException e) {
                // Any IOException, including an unknown op, becomes code -1 with its text under
                // KEY_ERROR, which run rethrows on the calling side.
                setResultCode(-1);
                getResultBundle().putString(KEY_ERROR, e.toString());
            }
        }
    }
}
