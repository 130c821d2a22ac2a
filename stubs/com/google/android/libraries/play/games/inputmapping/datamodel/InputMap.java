/* Stand-in of the Input SDK for PC play (not served): the groups and mouse settings of a game. */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

public record InputMap(List<InputGroup> inputGroups, MouseSettings mouseSettings) {
    public static InputMap create(List<InputGroup> inputGroups, MouseSettings mouseSettings) {
        return new InputMap(inputGroups, mouseSettings);
    }
}
