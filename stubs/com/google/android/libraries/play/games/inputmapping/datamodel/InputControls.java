/* Stand-in of the Input SDK for PC play (not served): the keys and mouse actions of an action. */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

public record InputControls(List<Integer> keycodes, List<Integer> mouseActions) {
    public static final int MOUSE_LEFT_CLICK = 0;
    public static final int MOUSE_RIGHT_CLICK = 1;
    public static final int MOUSE_MIDDLE_CLICK = 2;

    public static InputControls create(List<Integer> keycodes, List<Integer> mouseActions) {
        return new InputControls(keycodes, mouseActions);
    }
}
