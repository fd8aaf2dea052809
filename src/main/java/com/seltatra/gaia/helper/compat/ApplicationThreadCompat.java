/*
 * Turns a raw binder into the application-thread interface, using the stub's asInterface when
 * isNougatMr1OrLater holds and the older native helper otherwise, and returns it as a plain
 * IInterface for reflective calls.
 */
package com.seltatra.gaia.helper.compat;

import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.naked.metadata.android.app.ApplicationThreadNativeCAG;
import com.seltatra.gaia.naked.metadata.android.app.IApplicationThreadCAG;

public final class ApplicationThreadCompat {

    public static IInterface asApplicationThread(IBinder binder) {
        if (SdkVersionCompat.isNougatMr1OrLater()) {
            return (IInterface) IApplicationThreadCAG.O26.Stub.asInterface()
                    .call(binder);
        } else {
            return (IInterface) ApplicationThreadNativeCAG.G.asInterface()
                    .call(binder);
        }
    }

}
