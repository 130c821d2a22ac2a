/* Stand-in of the Input SDK for PC play (not served): a labelled group of actions. */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

public record InputGroup(String groupLabel, List<InputAction> inputActions) {
    public static InputGroup create(String groupLabel, List<InputAction> inputActions) {
        return new InputGroup(groupLabel, inputActions);
    }
}
