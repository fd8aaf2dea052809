/*
 * Replacement for Fetch 2 (com.tonyodev.fetch2, not served): what to download and where to.
 */
package com.tonyodev.fetch2;

/** A download request: the URL, the file to write and a tag that groups requests. */
public class Request {
    private final String url;
    private final String file;
    private String tag;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
