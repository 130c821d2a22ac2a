/*
 * Robolectric tests that drive the plugin.vk Lua module through a Launcher host: each test starts
 * the host, runs Lua chunks, and reads Lua globals back with eval to see which callbacks ran. The
 * first test walks through login, three forms of request and logout. The second sets host.results
 * so that every started activity gives a canceled result, then expects no login callback and a
 * showing alert dialog.
 */
package plugin.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;

import com.ansca.corona.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VkTest {
    private final Launcher host = new Launcher();

    /**
     * Pumps after each chunk so that callbacks the chunk queued can set their globals before the
     * test reads them.
     */
    private void run(String lua) {
        host.run(lua);
        host.pump(200);
    }

    @Test
    public void signInRequestAndLogout() {
        host.started();
        run("vk = require('plugin.vk'); vk.init('123', {'friends'}); vk.login(function() loggedIn = true end)");
        assertEquals(true, host.eval("loggedIn and vk.isLoggedIn()"));
        assertTrue((Double) host.eval("vk.getUserId()") > 0);

        run("vk.request('users.get', {user_ids = 1}, function(e) got = e end)"
                + "; vk.request('wall.post', {message = 'hi'}, 'POST', function(e) posted = e end)"
                + "; vk.request('users.get', 'ids', function(e) malformed = e end)");
        assertEquals(false, host.eval("got.isError"));
        // The regex accepts the method name and the parameter name in either order.
        assertTrue(((String) host.eval("got.response")).matches(".*users\\.get.*user_ids.*|.*user_ids.*users\\.get.*"));
        assertTrue(((String) host.eval("posted.response")).contains("POST"));
        assertNull(host.eval("malformed"));

        host.run("vk.login(function() again = true end)");
        assertEquals(true, host.eval("again"));

        run("vk.logout(); vk.request('users.get', {}, function(e) afterLogout = e end)");
        assertEquals(false, host.eval("vk.isLoggedIn()"));
        // Lua's or yields nil only when both sides are nil or false, so this checks both that the
        // user id is gone and that the request after logout never called back.
        assertNull(host.eval("vk.getUserId() or afterLogout"));
    }

    @Test
    public void cancelledSignInShowsAccessDenied() {
        host.started();
        host.results = intent -> new ActivityResult(Activity.RESULT_CANCELED, null);
        run("vk = require('plugin.vk'); vk.init('123', {'friends'}); vk.login(function() loggedIn = true end)");
        assertNull(host.eval("loggedIn"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
