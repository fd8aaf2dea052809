/*
 * Checks the network management hook for a uid's cleartext policy. Inside a guest, the uid
 * argument becomes the host process's uid and the policy value passes unchanged. With no guest
 * bound, the uid goes through as given. Each call to hooked() builds a new recording service and a
 * new hooked proxy, and all of them write to the same seen slot.
 */
package com.seltatra.gaia.client.hooks.network;

import static org.junit.Assert.assertEquals;

import android.os.IInterface;
import android.os.INetworkManagementService;
import android.os.Process;

import com.seltatra.gaia.client.core.GaiaCore;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagementStubTest {

    /**
     * Holds the argument array of the latest call that any proxy from hooked() passed to its
     * service.
     */
    private final Object[][] seen = new Object[1][];

    private INetworkManagementService hooked() {
        IInterface service = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INetworkManagementService.class}, (proxy, method, args) -> {
                    seen[0] = args;
                    return null;
                });
        // A new wrapper on each call, so one test can call the hook under two different guest
        // bindings.
        return (INetworkManagementService) new NetworkManagementStub().wrapInterface(service).getProxy();
    }

    @After
    public void leaveGuest() {
        GaiaCore.get().bindGuest(null, null, -1, -1, null);
    }

    @Test
    public void guestCleartextPolicyIsSetForTheHostUid() throws Exception {
        GaiaCore.get().bindGuest("com.guest.app", "com.guest.app", 10010, 3, null);
        hooked().setUidCleartextNetworkPolicy(10010, 2);
        assertEquals(Process.myUid(), seen[0][0]);
        // Only the uid is rewritten. The policy value 2 arrives as sent.
        assertEquals(2, seen[0][1]);

        // Outside a guest process the call is handed on unchanged.
        GaiaCore.get().bindGuest(null, null, -1, -1, null);
        hooked().setUidCleartextNetworkPolicy(10010, 2);
        // With no guest bound, the guest's uid 10010 reaches the service.
        assertEquals(10010, seen[0][0]);
    }
}
