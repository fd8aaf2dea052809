/*
 * Checks the storage manager hook while a guest is bound. A volume-list query reaches the service
 * with the host process's uid and package in place of the guest's. A mkdirs call creates the
 * directory locally and never reaches the service. The proxy is wrapped before the guest is bound,
 * so the hook reads the guest binding when each call is made.
 */
package com.seltatra.gaia.client.hooks.mount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.IInterface;
import android.os.Process;
import android.os.storage.IStorageManager;

import com.seltatra.gaia.client.core.GaiaCore;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MountStubTest {

    @After
    public void leaveGuest() {
        GaiaCore.get().bindGuest(null, null, -1, -1, null);
    }

    @Test
    public void guestStorageCallsGoOutAsTheHostAndMakeTheirOwnDirs() throws Exception {
        Object[][] seen = new Object[1][];
        IInterface service = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IStorageManager.class}, (proxy, method, args) -> {
                    seen[0] = args;
                    return null;
                });
        // wrapInterface returns the hook holder, and its getProxy is the object the guest would
        // call.
        IStorageManager hooked = (IStorageManager) new MountStub().wrapInterface(service).getProxy();
        GaiaCore.get().bindGuest("com.guest.app", "com.guest.app", 10010, 3, null);

        hooked.getVolumeList(10010, "com.guest.app", 0);
        // The guest passed uid 10010, but the service sees the uid of the process running the
        // test.
        assertEquals(Process.myUid(), seen[0][0]);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), seen[0][1]);

        // Cleared here, so a slot that stays null after mkdirs proves the call never went to the
        // service.
        seen[0] = null;
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guest/Android/data/com.guest.app");
        hooked.mkdirs("com.guest.app", dir.getPath());
        // The directory exists on disk, so the hook made it itself.
        assertTrue(dir.isDirectory());
        assertNull(seen[0]);
    }
}
