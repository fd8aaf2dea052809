package com.seltatra.fusionadsdk.internal.history;

/**
 * The stored showings of one ad place. Read like a cursor: moveToNext is true once when the place
 * has shown an ad before.
 */
public class HistoryRecord {

    /**
     * Time in milliseconds of the last showing.
     */
    public final long lastShownTime;

    /**
     * Number of showings so far.
     */
    public final long shownCount;

    private boolean unread;

    HistoryRecord(long lastShownTime, long shownCount) {
        this.lastShownTime = lastShownTime;
        this.shownCount = shownCount;
        this.unread = shownCount > 0;
    }

    /**
     * @return true if there is a showing not read yet
     */
    public boolean moveToNext() {
        boolean next = unread;
        unread = false;
        return next;
    }

    @Override
    public String toString() {
        return "HistoryRecord{lastShownTime=" + lastShownTime + ", shownCount=" + shownCount + "}";
    }
}
