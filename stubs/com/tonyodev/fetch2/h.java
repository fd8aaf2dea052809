/*
 * Replacement for Fetch 2 (com.tonyodev.fetch2, not served): Fetch under the obfuscated names the
 * project calls. It downloads each request over HTTP (any URL scheme URLConnection opens) to its
 * file on a worker thread, keeps the downloads in memory and reports every step to its listeners
 * ({@link p}) and callbacks ({@link Func}) on the main thread.
 *   h.a_4.a(i)             getInstance(configuration)
 *   a(tag, func)           getDownloadsWithTag
 *   a(listener, notify)    addListener
 *   b(listener)            removeListener
 *   a(request, ok, error)  enqueue
 *   e(id)                  remove
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetch: the downloader. */
public class h {
    private static final String TAG = "Fetch";

    /** Fetch.Impl: makes instances. */
    public static final Companion a_4 = new Companion();

    private final i configuration;
    /**
     * Downloads live only in this map, so they are gone when the process ends; the real Fetch
     * keeps them in a database and lists them again after a restart.
     */
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final CopyOnWriteArraySet<p> listeners = new CopyOnWriteArraySet<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    h(i configuration) {
        this.configuration = configuration;
    }

    /** Fetch.Impl. */
    public static final class Companion {
        /** getInstance: a new Fetch with this configuration. */
        public h a(i configuration) {
            return new h(configuration);
        }
    }

    /** getDownloadsWithTag: hands the downloads with this tag to func. */
    public h a(String tag, Func<List<Download>> func) {
        List<Download> result = new ArrayList<>();
        synchronized (downloads) {
            for (Download download : downloads.values()) {
                if (tag == null ? download.getTag() == null : tag.equals(download.getTag())) {
                    result.add(download);
                }
            }
        }
        mainHandler.post(() -> func.call(result));
        return this;
    }

    /** addListener; with notify the listener hears at once where each download stands. */
    public h a(p listener, boolean notify) {
        listeners.add(listener);
        if (notify) {
            List<Download> current;
            synchronized (downloads) {
                current = new ArrayList<>(downloads.values());
            }
            mainHandler.post(() -> {
                for (Download download : current) {
                    notifyState(listener, download);
                }
            });
        }
        return this;
    }

    /** removeListener. */
    public h b(p listener) {
        listeners.remove(listener);
        return this;
    }

    /** enqueue: starts downloading the request; ok hears the request taken (either may be null). */
    public h a(Request request, Func<Request> ok, Func<Error> error) {
        int id = (request.getUrl() + request.getFile()).hashCode();
        Download download = new Download(id, request);
        Download old;
        synchronized (downloads) {
            old = downloads.put(id, download);
        }
        if (old != null) {
            old.status = Download.Status.REMOVED;
        }
        log("enqueue " + id + " " + request.getUrl());
        post(l -> l.a(download));
        post(l -> l.a(download, false));
        if (ok != null) {
            mainHandler.post(() -> ok.call(request));
        }
        worker.execute(() -> run(download));
        return this;
    }

    /** remove: drops the download from the list and stops it; its file stays. */
    public h e(int id) {
        Download download;
        synchronized (downloads) {
            download = downloads.remove(id);
        }
        if (download != null) {
            download.status = Download.Status.REMOVED;
            log("remove " + id);
            post(l -> l.b(download));
        }
        return this;
    }

    private void run(Download download) {
        if (download.status != Download.Status.QUEUED) return;
        download.status = Download.Status.DOWNLOADING;
        post(l -> l.a(download, Collections.singletonList(new Block(download)), 1));
        File file = new File(download.getFile());
        long start = System.currentTimeMillis();
        try {
            URLConnection connection = new URL(download.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code > 299) {
                    fail(download, code == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL,
                            new IOException("HTTP " + code));
                    return;
                }
            }
            download.total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                fail(download, Error.FILE_NOT_CREATED, new IOException("cannot create " + dir));
                return;
            }
            // The file is always written from its first byte, which truncates whatever a previous
            // attempt left; the real Fetch can resume a partly written file with a range request.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (download.status != Download.Status.DOWNLOADING) return;
                    out.write(buffer, 0, read);
                    download.downloaded += read;
                    long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    long bytesPerSecond = download.downloaded * 1000 / elapsed;
                    long eta = download.total > 0 && bytesPerSecond > 0
                            ? (download.total - download.downloaded) * 1000 / bytesPerSecond : -1;
                    post(l -> l.a(download, eta, bytesPerSecond));
                }
            }
            download.total = download.downloaded;
            download.status = Download.Status.COMPLETED;
            log("completed " + download.getId() + " " + download.downloaded + " bytes");
            post(l -> l.c(download));
        } catch (SocketTimeoutException e) {
            fail(download, Error.CONNECTION_TIMED_OUT, e);
        } catch (IOException | RuntimeException e) {
            fail(download, Error.UNKNOWN, e);
        }
    }

    private void fail(Download download, Error error, Throwable throwable) {
        if (download.status == Download.Status.REMOVED) return;
        download.status = Download.Status.FAILED;
        download.error = error;
        log("failed " + download.getId() + " " + error + " " + throwable);
        post(l -> l.a(download, error, throwable));
    }

    private void notifyState(p listener, Download download) {
        switch (download.status) {
            case QUEUED:
                listener.a(download, false);
                break;
            case DOWNLOADING:
                listener.a(download, -1, 0);
                break;
            case COMPLETED:
                listener.c(download);
                break;
            case FAILED:
                listener.a(download, download.error, null);
                break;
            default:
                break;
        }
    }

    private interface Call {
        void on(p listener);
    }

    private void post(Call call) {
        mainHandler.post(() -> {
            for (p listener : listeners) {
                call.on(listener);
            }
        });
    }

    private void log(String message) {
        if (configuration.loggingEnabled) {
            Log.d(TAG, message);
        }
    }

    /** The one block a download is fetched in. */
    private static final class Block implements DownloadBlock {
        private final Download download;

        Block(Download download) {
            this.download = download;
        }

        @Override public int getDownloadId() {
            return download.getId();
        }

        @Override public int getBlockPosition() {
            return 0;
        }

        @Override public long getStartByte() {
            return 0;
        }

        @Override public long getEndByte() {
            return download.total;
        }

        @Override public long getDownloadedBytes() {
            return download.downloaded;
        }
    }
}
