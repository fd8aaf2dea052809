package com.seltatra.gaia.naked.compat.android.app;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.naked.core.InitOnce;
import com.seltatra.gaia.naked.entity.NakedObject;

/**
 * The IIntentSender behind a PendingIntent or an IntentSender.
 */
public final class PendingIntentCompat2 {

    private PendingIntentCompat2() {
    }

    public static final class Util {

        private static final InitOnce<NakedObject<IInterface>> mTarget =
                new InitOnce<>(() -> new NakedObject<>(PendingIntent.class, "mTarget"));
        private static final InitOnce<NakedObject<IInterface>> senderTarget =
                new InitOnce<>(() -> new NakedObject<>(IntentSender.class, "mTarget"));

        private Util() {
        }

        /** The PendingIntent's IIntentSender. */
        public static IInterface getMTarget(PendingIntent pendingIntent) {
            return mTarget.get().get(pendingIntent);
        }

        /**
         * The binder of an IIntentSender, given as the sender itself, its binder, an IntentSender
         * or a PendingIntent; null for null.
         */
        public static IBinder getIIntentSenderBinder(Object sender) {
            if (sender instanceof PendingIntent) {
                sender = getMTarget((PendingIntent) sender);
            } else if (sender instanceof IntentSender) {
                sender = senderTarget.get().get(sender);
            }
            if (sender instanceof IInterface) {
                return ((IInterface) sender).asBinder();
            }
            return (IBinder) sender;
        }
    }
}
