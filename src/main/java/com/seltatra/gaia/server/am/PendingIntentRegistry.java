/*
 * Tracks a guest pending intent in two steps. obtainRecord parks a new record in pending under its
 * uuid, and addPendingIntent moves it into byUuid and byToken once the host token is known. Sends
 * are stored apart, one per token, so a later send for the same token replaces the earlier one.
 * cancel drops the token's record and send from every map except pending. Every method is
 * synchronized on the registry, so related maps change together.
 */
package com.seltatra.gaia.server.am;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The guests' pending intents, found by the token of the host PendingIntent or by uuid, and the
 * sends made through them.
 */
final class PendingIntentRegistry {
    private final Map<String, PendingIntentRecord> byUuid = new HashMap<>();
    private final Map<IBinder, PendingIntentRecord> byToken = new HashMap<>();
    private final Map<IBinder, PendingIntentRecord.Sender> sends = new HashMap<>();
    /**
     * Records obtained but not yet given a token; a record that is obtained and never added stays
     * here.
     */
    private final Map<String, PendingIntentRecord> pending = new HashMap<>();

    /**
     * A new record with a fresh uuid; it is kept once addPendingIntent gives its token.
     */
    synchronized PendingIntentRecord obtainRecord(int type, int userId, String packageName, String resultWho,
                                                  int requestCode, Intent[] intents, String[] resolvedTypes,
                                                  int flags) {
        PendingIntentRecord record = new PendingIntentRecord(UUID.randomUUID().toString(), type, userId,
                packageName, resultWho, requestCode, intents, resolvedTypes, flags);
        pending.put(record.getUuid(), record);
        return record;
    }

    /**
     * Keeps the record obtainRecord made for the uuid under the uuid and the host PendingIntent's
     * token.
     */
    synchronized void addPendingIntent(String uuid, String packageName, IBinder token, PendingIntent pendingIntent) {
        PendingIntentRecord record = pending.remove(uuid);
        if (record == null) {
            // A uuid that was already added is found here instead, so a repeated add points the
            // record at the new token.
            record = byUuid.get(uuid);
        }
        if (record == null) {
            // An unknown uuid is ignored without error.
            return;
        }
        record.token = token;
        byUuid.put(uuid, record);
        byToken.put(token, record);
    }

    synchronized PendingIntentRecord findByToken(IBinder token) {
        return byToken.get(token);
    }

    synchronized PendingIntentRecord findByUuid(String uuid) {
        return byUuid.get(uuid);
    }

    synchronized void addPendingIntentSend(IBinder token, Intent fillIntent, String resolvedType, IBinder resultTo,
                                           String resultWho, int resultCode, int flagsMask, int flagsValues,
                                           Bundle options) {
        sends.put(token, new PendingIntentRecord.Sender(fillIntent, resolvedType, resultTo, resultWho, resultCode,
                flagsMask, flagsValues, options));
    }

    synchronized PendingIntentRecord.Sender findSendByToken(IBinder token) {
        return sends.get(token);
    }

    synchronized PendingIntentRecord.Sender findSendByUuid(String uuid) {
        PendingIntentRecord record = byUuid.get(uuid);
        // A uuid still waiting in pending is not in byUuid and finds nothing.
        return record == null ? null : sends.get(record.token);
    }

    synchronized void cancel(IBinder token) {
        // The send is removed even when no record exists for the token.
        PendingIntentRecord record = byToken.remove(token);
        sends.remove(token);
        if (record != null) {
            byUuid.remove(record.getUuid());
        }
    }
}
