/* Stand-in of the Input SDK for PC play (not served): a labelled action and its controls. */
package com.google.android.libraries.play.games.inputmapping.datamodel;

public record InputAction(String actionLabel, long uniqueId, InputControls inputControls) {
    public static InputAction create(String actionLabel, long uniqueId, InputControls inputControls) {
        return new InputAction(actionLabel, uniqueId, inputControls);
    }
}
