/*
 * Checks the Lua module 'com.pelvodor.gpgs' through Launcher. Each step runs one Lua chunk whose
 * callbacks all go to rec, which appends them to a global events table. The chunk then pumps the
 * main looper, and the test reads fields back with eval. Assertions pick events by position, so
 * they rely on the events arriving in the order the calls were made. For the saved-games screen,
 * host.results decides what the started activity answers.
 */
package com.pelvodor.gpgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import com.ansca.corona.Launcher;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpgsTest {
    private final Launcher host = new Launcher();

    private void run(String lua) {
        // events is reset at the start of every chunk, so events[1] is always the first event of
        // the latest call. find returns the first event with a given name, for chunks whose events
        // are checked by name rather than by position.
        host.run("gpgs = require('com.pelvodor.gpgs'); events = {}; function rec(e) events[#events + 1] = e end; "
                + "function find(name) for _, e in ipairs(events) do if e.name == name then return e end end end; " + lua);
        // pump returns only once 200 ms pass with no queued task run and no activity result handed
        // back.
        host.pump(200);
    }

    @Test
    public void signsInAndKeepsSavedGames() {
        run("gpgs.init(rec); gpgs.login(rec); gpgs.saveGame('slot1', '{\"level\":3}', 'desc', rec)");
        assertEquals(false, host.eval("events[1].data.isError"));
        assertEquals("local-player", host.eval("events[2].data.playerID"));
        assertNotNull(host.eval("events[2].data.alias"));
        assertEquals(false, host.eval("events[3].data.isError"));

        run("gpgs.loadGame('slot1', rec)");
        assertEquals("{\"level\":3}", host.eval("events[1].data.data"));
        assertEquals(false, host.eval("events[1].data.isNew"));

        run("gpgs.deleteGame('slot1', rec)");
        assertEquals(false, host.eval("events[1].data.isError"));
        // The slot was already deleted by the chunk before, so this second delete must report an
        // error.
        run("gpgs.deleteGame('slot1', rec)");
        assertEquals(true, host.eval("events[1].data.isError"));

        run("gpgs.getAuthCode('server-id', rec); gpgs.unlockAchievement('ach-1', rec); gpgs.showAchievements(rec)");
        assertNotNull(host.eval("find('authCode').data.authCode"));
        assertEquals("ach-1", host.eval("find('unlockAchievement').data.achievementId"));
        assertEquals(false, host.eval("find('showAchievements').data.isError"));
    }

    @Test
    public void savedGamesScreenReportsTheChoice() {
        // With the default results, Launcher.runForResult answers RESULT_CANCELED when the intent
        // names no component or the named class is missing; here the module reports the choice as
        // cancelled.
        run("gpgs.showSavedGamesUI('Saves', 3, rec)");
        assertEquals(true, host.eval("events[1].data.isCancelled"));

        // From here on, every activity started for result answers OK with the metadata of "slot7",
        // which the module reports as fileName.
        host.results = intent -> new ActivityResult(Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, new SnapshotMetadata("slot7", "")));
        run("gpgs.showSavedGamesUI('Saves', 3, rec)");
        assertEquals("slot7", host.eval("events[1].data.fileName"));

        host.results = intent -> new ActivityResult(Activity.RESULT_OK, new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        run("gpgs.showSavedGamesUI('Saves', 3, rec)");
        assertEquals(true, host.eval("events[1].data.isNew"));
    }

    @Test
    public void emptyFileNameIsAnError() {
        // All three calls in one chunk fail separately, giving three error events in call order.
        run("gpgs.saveGame('', 'x', 'd', rec); gpgs.loadGame('', rec); gpgs.deleteGame('', rec)");
        assertEquals(true, host.eval("events[1].data.isError and events[2].data.isError and events[3].data.isError"));
        assertEquals("fileName must not be empty", host.eval("events[3].data.message"));
    }
}
