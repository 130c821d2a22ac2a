/*
 * Drives two Lua modules through Launcher: the review request from 'com.pelvodor.googlereview' and
 * init of 'com.pelvodor.onesignal'. Each chunk starts a fresh events table, records every callback
 * with rec, and pumps for up to 300 ms of quiet before fields are read back with eval.
 */
package com.pelvodor.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ansca.corona.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewAndOneSignalTest {
    private final Launcher host = new Launcher();

    private void run(String lua) {
        host.run("events = {}; function rec(e) events[#events + 1] = e end; " + lua);
        host.pump(300);
    }

    @Test
    public void reviewWithoutPlayStoreGivesOneErrorEvent() {
        run("require('com.pelvodor.googlereview').requestReview(rec)");
        // Lua numbers come back from eval as Double, so one event is 1.0.
        assertEquals(1.0, host.eval("#events"));
        assertEquals(true, host.eval("events[1].data.isError"));
        assertTrue(((String) host.eval("events[1].data.errorMessage")).length() > 0);
    }

    @Test
    public void oneSignalInitReportsTheAppId() {
        run("onesignal = require('com.pelvodor.onesignal'); onesignal.init('app-id', rec, 'debug')");
        assertEquals(false, host.eval("events[1].isError"));
        assertTrue(((String) host.eval("events[1].message")).contains("app-id"));
        // A second init with the same id must again report success and name the id.
        run("onesignal.init('app-id', rec, 'debug')");
        assertEquals(false, host.eval("events[1].isError"));
        assertTrue(((String) host.eval("events[1].message")).contains("app-id"));

        run("onesignal.init('', rec)");
        assertEquals(true, host.eval("events[1].isError"));
    }

    @Test
    public void unknownDebugLevelRaisesALuaError() throws Exception {
        // OneSignal's private static isInitialized is cleared by reflection, so init runs again
        // whatever an earlier test in the same JVM did.
        java.lang.reflect.Field initialized = com.onesignal.OneSignal.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        // eval keeps only pcall's first value, which is false when init raises for the unknown
        // level 'loud'.
        assertEquals(false, host.eval("pcall(require('com.pelvodor.onesignal').init, 'app-id', function() end, 'loud')"));
    }
}
