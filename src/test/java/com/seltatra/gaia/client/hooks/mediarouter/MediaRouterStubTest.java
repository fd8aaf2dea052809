/*
 * Checks that the media router hook puts the host's package in place of a guest's own package when
 * the guest registers its router client. A dynamic proxy stands in for the system service and
 * records the arguments of each call it gets. A HookSet wraps that proxy, and the stub registers
 * its hooks on the set. The guest is bound in GaiaCore only after that, and the recorded package
 * argument is then compared with the host application's package.
 */
package com.seltatra.gaia.client.hooks.mediarouter;

import static org.junit.Assert.assertEquals;

import android.media.IMediaRouterService;
import android.os.IInterface;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.hooks.base.HookSet;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaRouterStubTest {

    @After
    public void leaveGuest() {
        // Null names and -1 ids leave guest mode, so the next test starts outside a guest.
        GaiaCore.get().bindGuest(null, null, -1, -1, null);
    }

    @Test
    public void guestRegistersItsRouterClientUnderTheHostPackage() throws Exception {
        // A one-slot array lets the lambda keep the latest argument array, since a captured local
        // must be effectively final.
        Object[][] seen = new Object[1][];
        IInterface service = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaRouterService.class}, (proxy, method, args) -> {
                    seen[0] = args;
                    return null;
                });
        HookSet<IInterface> hooks = new HookSet<>(service);
        new MediaRouterStub().registerHooks(hooks);
        GaiaCore.get().bindGuest("com.guest.app", "com.guest.app", 10010, 3, null);

        ((IMediaRouterService) hooks.getProxy()).registerClientAsUser(null, "com.guest.app", 0);

        // Index 1 is the package argument. The guest passed its own name, so finding the host's
        // package here shows the hook replaced it.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), seen[0][1]);
    }
}
