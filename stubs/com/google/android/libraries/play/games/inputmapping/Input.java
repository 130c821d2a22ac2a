/* Stand-in of the Input SDK for PC play (not served): hands out the mapping client. */
package com.google.android.libraries.play.games.inputmapping;

import android.content.Context;

public final class Input {
    private static final InputMappingClient CLIENT = new InputMappingClient();

    private Input() {
    }

    public static InputMappingClient getInputMappingClient(Context context) {
        return CLIENT;
    }
}
