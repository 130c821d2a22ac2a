/*
 * Tests 'plugin.firebaseRemoteConfig' through Launcher. FirebaseRemoteConfig reads its values from
 * a JSON file named by a JVM-wide system property. The first test sets defaults, then fetches and
 * activates the file's values, and checks the update listener sees the changed key. The second
 * test covers calls before init, wrong argument types and a source path that cannot be read.
 */
package plugin.firebaseRemoteConfig;

import static org.junit.Assert.assertEquals;

import com.ansca.corona.Launcher;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Launcher host = new Launcher();

    private void run(String lua) {
        host.run("rc = require('plugin.firebaseRemoteConfig'); " + lua);
        host.pump(300);
    }

    /**
     * Writes the JSON to a temp file that is deleted at JVM exit and points SOURCE_SETTING at it.
     * The property stays set for later tests until one sets another path.
     */
    private void source(String json) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), json);
        System.setProperty(FirebaseRemoteConfig.SOURCE_SETTING, file.getPath());
    }

    @Test
    public void defaultsThenFetchedValues() throws Exception {
        // A new key name on each run, so no value kept from an earlier test in the same JVM can
        // already hold "hello".
        String key = "greeting" + System.nanoTime();
        source("{\"" + key + "\": \"hello\", \"ratio\": \"0.5\"}");
        run("updates = {}; fetched = {}; initResult = rc.init(0, function(e) updates[#updates + 1] = e end)"
                + "; rc.setDefaults({" + key + " = 'hi', level = 5, flag = true, ratio = 0.25, stamp = 1700000000000})");
        assertEquals(false, host.eval("initResult"));
        assertEquals("hi", host.eval("rc.getString('" + key + "')"));
        assertEquals(5.0, host.eval("rc.getLong('level')"));
        assertEquals(1.7e12, host.eval("rc.getLong('stamp')"));
        assertEquals(true, host.eval("rc.getBoolean('flag')"));

        run("rc.fetchAndActivate(function(e) fetched[#fetched + 1] = e end)");
        assertEquals(false, host.eval("fetched[1].isError"));
        assertEquals(true, host.eval("fetched[1].updated"));
        assertEquals("hello", host.eval("rc.getString('" + key + "')"));
        assertEquals(0.5, host.eval("rc.getDouble('ratio')"));
        // Both the unique key ('hi' to 'hello') and ratio (0.25 to 0.5) change, and either may
        // come first in the update's list.
        assertEquals(true, host.eval("updates[1][1] == '" + key + "' or updates[1][2] == '" + key + "'"));
    }

    @Test
    public void badCallsAndUnreadableSource() throws Exception {
        host.run("rc = require('plugin.firebaseRemoteConfig')");
        // Before init, getString gives this message as its value instead of raising, and getLong
        // gives 0.
        assertEquals("Firebase Remote Config not initialized", host.eval("rc.getString('greeting')"));
        assertEquals(0.0, host.eval("rc.getLong('level')"));

        // A missing file makes the fetch fail, which is reported both to the fetch callback and to
        // the update listener.
        System.setProperty(FirebaseRemoteConfig.SOURCE_SETTING, "/nonexistent/remote-config.json");
        run("updates = {}; fetched = {}; rc.init(0, function(e) updates[#updates + 1] = e end)");
        // Wrong argument types are answered with an error text as the return value.
        assertEquals("The argument is not a table", host.eval("rc.setDefaults('x')"));
        assertEquals("The argument is not a function", host.eval("rc.fetchAndActivate(5)"));
        run("rc.fetchAndActivate(function(e) fetched[#fetched + 1] = e end)");
        assertEquals(true, host.eval("fetched[1].isError"));
        assertEquals(true, host.eval("updates[1].isError"));
    }
}
