/*
 * Replacement for Fetch 2 (com.tonyodev.fetch2core, not served): one block of a download. The
 * replacement downloads each file as a single block.
 */
package com.tonyodev.fetch2core;

/** A part of a download with its byte range. */
public interface DownloadBlock {
    int getDownloadId();

    int getBlockPosition();

    long getStartByte();

    long getEndByte();

    long getDownloadedBytes();
}
