/*
 * Replacement for Fetch 2 (com.tonyodev.fetch2, not served): FetchListener under the obfuscated
 * name and method names the project calls. Every callback comes on the main thread.
 */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/** Listener of the downloads of a Fetch ({@link h}). */
public interface p {
    /** onAdded: the request was taken. */
    void a(Download download);

    /** onRemoved: the download was removed from the list (its file stays). */
    void b(Download download);

    /** onCompleted: the file is written. */
    void c(Download download);

    /** onDeleted: the download and its file were removed. */
    void d(Download download);

    /** onCancelled. */
    void e(Download download);

    /** onPaused. */
    void f(Download download);

    /** onResumed. */
    void g(Download download);

    /** onWaitingNetwork. */
    void h(Download download);

    /** onError. */
    void a(Download download, Error error, Throwable throwable);

    /** onProgress, with the estimated time left in ms and the bytes per second. */
    void a(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    /** onQueued. */
    void a(Download download, boolean waitingNetwork);

    /** onStarted, with the blocks and their count. */
    void a(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    /** onDownloadBlockUpdated. */
    void a(Download download, DownloadBlock downloadBlock, int totalBlocks);
}
