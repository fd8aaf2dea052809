package com.seltatra.gaia.server.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.seltatra.gaia.os.GaiaPathHelper;
import com.seltatra.gaia.remote.GuestProcessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vpids guest processes run under: a process keeps its vpid, also after the supervisor
 * reads the persisted assignments back, and the normal and mirror pools stay apart.
 */
@RunWith(RobolectricTestRunner.class)
public class VpidPoolTest {

    @Test
    public void aProcessKeepsItsVpidAcrossARestart() {
        RunningData data = RunningData.getInstance();
        data.loadPools();
        int notes = data.queryGuestProcessVpid2(false, 10042, "com.guest.notes", "com.guest.notes");
        int mail = data.queryGuestProcessVpid2(false, 10043, "com.guest.mail", "com.guest.mail");

        assertTrue(notes >= 0 && notes <= 63);
        assertNotEquals(notes, mail);
        assertTrue(GaiaPathHelper.getPidDistFile(notes).isFile());
        assertEquals(notes, data.queryGuestProcessVpid2(false, 10042, "com.guest.notes", "com.guest.notes"));

        data.loadPools();
        assertEquals(notes, data.queryGuestProcessVpid2(false, 10042, "com.guest.notes", "com.guest.notes"));
        GuestProcessInfo info = data.getGuestProcessInfo(mail);
        assertEquals("com.guest.mail", info.packageName);
        assertEquals(10043, info.vuid);

        int mirror = data.queryGuestProcessVpid2(true, 10042, "com.guest.notes", "com.guest.notes");
        assertTrue(mirror >= 200 && mirror <= 250);
    }
}
