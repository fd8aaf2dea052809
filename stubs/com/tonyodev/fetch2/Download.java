/*
 * Replacement for Fetch 2 (com.tonyodev.fetch2, not served): the state of one download.
 */
package com.tonyodev.fetch2;

/** One download: its id, request, progress and state. */
public class Download {
    /** Where a download stands. */
    public enum Status { QUEUED, DOWNLOADING, COMPLETED, FAILED, CANCELLED, REMOVED }

    private final int id;
    private final Request request;
    volatile Status status = Status.QUEUED;
    volatile long downloaded;
    volatile long total = -1;
    volatile Error error = Error.NONE;

    Download(int id, Request request) {
        this.id = id;
        this.request = request;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFile() {
        return request.getFile();
    }

    public String getTag() {
        return request.getTag();
    }

    public Status getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    /** Percent done, 0 to 100; -1 while the size is unknown. */
    public int getProgress() {
        if (status == Status.COMPLETED) return 100;
        if (total <= 0) return -1;
        return (int) (downloaded * 100 / total);
    }
}
