/*
 * Carries what a guest passed when it made a pending intent, so the registry can find it again by
 * uuid or by host token and fire its intents. The token is null at construction and is set once
 * the host PendingIntent exists. Sender holds the arguments of a single send, kept apart from the
 * record.
 */
package com.seltatra.gaia.server.am;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A pending intent a guest made: the guest intents it fires, keyed by a uuid that the host
 * PendingIntent standing for it carries.
 */
public final class PendingIntentRecord {
    final int type;
    final int userId;
    private final String packageName;
    final String resultWho;
    final int requestCode;
    private final Intent[] intents;
    final String[] resolvedTypes;
    final int flags;
    private final String uuid;
    /**
     * Null until PendingIntentRegistry.addPendingIntent sets it; it is the only field of the
     * record that changes after construction.
     */
    IBinder token;

    PendingIntentRecord(String uuid, int type, int userId, String packageName, String resultWho, int requestCode,
                        Intent[] intents, String[] resolvedTypes, int flags) {
        this.uuid = uuid;
        this.type = type;
        this.userId = userId;
        this.packageName = packageName;
        this.resultWho = resultWho;
        this.requestCode = requestCode;
        this.intents = intents;
        this.resolvedTypes = resolvedTypes;
        this.flags = flags;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes a caller makes reach the
     * record.
     */
    public Intent[] getIntents() {
        return intents;
    }

    /**
     * One send of the pending intent: what the sender filled in and where the result goes.
     */
    public static final class Sender {
        public final Intent fillIntent;
        public final String resolvedType;
        public final IBinder resultTo;
        public final String resultWho;
        public final int resultCode;
        public final int flagsMask;
        public final int flagsValues;
        public final Bundle options;

        /**
         * Package-private, so only code in this package, such as the registry, creates senders.
         */
        Sender(Intent fillIntent, String resolvedType, IBinder resultTo, String resultWho, int resultCode,
               int flagsMask, int flagsValues, Bundle options) {
            this.fillIntent = fillIntent;
            this.resolvedType = resolvedType;
            this.resultTo = resultTo;
            this.resultWho = resultWho;
            this.resultCode = resultCode;
            this.flagsMask = flagsMask;
            this.flagsValues = flagsValues;
            this.options = options;
        }
    }
}
