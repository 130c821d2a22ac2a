/* Stand-in of Google Play Games v2 (not served): sign-in is a plain stand-in; saved games are a small working replacement. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player("local-player", "Local Player"));
    }
}
