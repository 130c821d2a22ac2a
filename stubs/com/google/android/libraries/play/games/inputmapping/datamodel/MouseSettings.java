/* Stand-in of the Input SDK for PC play (not served): the mouse settings of a game. */
package com.google.android.libraries.play.games.inputmapping.datamodel;

public record MouseSettings(boolean allowMouseSensitivityAdjustment, boolean invertMouseMovement) {
    public static MouseSettings create(boolean allowMouseSensitivityAdjustment, boolean invertMouseMovement) {
        return new MouseSettings(allowMouseSensitivityAdjustment, invertMouseMovement);
    }
}
