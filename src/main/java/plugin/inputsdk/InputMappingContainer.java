/*
 * Keeps input actions keyed by label, and groups of those actions keyed by group label, for
 * building an input map. Actions must be added before any group that names them, because a group
 * resolves its labels to the stored action objects when it is created. Replacing or deleting an
 * action later leaves existing groups holding the objects they resolved.
 */
package plugin.inputsdk;

import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class InputMappingContainer {
    private final Map<String, InputAction> actionMappings;
    private final Map<String, InputGroup> groupMappings;

    public InputMappingContainer() {
        actionMappings = new HashMap<>();
        groupMappings = new HashMap<>();
    }

    public void addMapping(
            String mappingLabel,
            int actionId,
            List<Integer> keyEvents,
            List<Integer> mouseActions
    ) throws IllegalArgumentException {
        // An existing label is overwritten, and groups already built keep the previous action
        // object.
        actionMappings.put(
                mappingLabel,
                InputAction.create(
                        mappingLabel,
                        actionId,
                        InputControls.create(keyEvents, mouseActions)
                )
        );
    }

    public InputAction getMapping(String mappingLabel) throws IllegalArgumentException {
        // A missing label raises IllegalArgumentException with no message, and hasMapping in the
        // plugin API turns that into false.
        return Optional.ofNullable(actionMappings.get(mappingLabel))
                .orElseThrow(IllegalArgumentException::new);
    }

    public InputGroup getMappingGroup(String mappingLabel) throws IllegalArgumentException {
        return Optional.ofNullable(groupMappings.get(mappingLabel))
                .orElseThrow(IllegalArgumentException::new);
    }

    public void addGroupMappings(
            String groupLabel,
            List<String> mappingLabels
    ) {
        // Every label is resolved before the put, so one unknown label throws and leaves the group
        // map unchanged. A repeated label puts the same action into the group twice.
        groupMappings.put(
                groupLabel,
                InputGroup.create(
                        groupLabel,
                        mappingLabels
                                .stream()
                                .map((label) ->
                                        Optional
                                                .ofNullable(actionMappings.get(label))
                                                .orElseThrow(
                                                        () -> new IllegalArgumentException(
                                                                "Could not find mapping labeled with " + label
                                                        )
                                                )
                                )
                                .collect(Collectors.toList()))
        );
    }

    public List<InputGroup> getMappings() {
        // Returns a fresh list on each call, in the HashMap's unspecified order.
        return new ArrayList<>(groupMappings.values());
    }

    public void deleteMappingGroup(String groupLabel) {
        // Deleting an unknown group label throws rather than doing nothing.
        if (!groupMappings.containsKey(groupLabel)) {
            throw new RuntimeException("A group mapping with the label " + groupLabel + " is not registered");
        } else {
            groupMappings.remove(groupLabel);
        }
    }

    public void deleteMapping(String mappingLabel) {
        // Removing an action does not touch groups that already contain it.
        if (!actionMappings.containsKey(mappingLabel)) {
            throw new RuntimeException("A mapping with the label " + mappingLabel + " is not registered");
        } else {
            actionMappings.remove(mappingLabel);
        }
    }
}
