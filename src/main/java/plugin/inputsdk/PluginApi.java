/*
 * Exposes the input mapping setup to Lua scripts. initialize creates an empty container,
 * addMapping and addMappingGroup fill it after checking the codes and lists, and bindMappings
 * registers a provider over that container with the platform's input mapping client. The key and
 * mouse code tables are built once by reflection and shared by every instance, while the container
 * and mouse settings belong to the instance. Methods other than initialize and isSupported use the
 * container, which is null until initialize has run.
 */
package plugin.inputsdk;

import android.view.KeyEvent;

import com.ansca.corona.CoronaEnvironment;
import com.evdavik.solarbridge.annotations.Initialized;
import com.evdavik.solarbridge.annotations.SolarApi;
import com.evdavik.solarbridge.annotations.SolarApiCall;
import com.google.android.libraries.play.games.inputmapping.Input;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls;
import com.google.android.libraries.play.games.inputmapping.datamodel.MouseSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SolarApi
public class PluginApi {
    @SolarApiCall
    public void initialize() {
        // Calling this again replaces the container and drops earlier mappings, and a provider
        // bound before that keeps reading the old container.
        initialized = true;
        mappingContainer = new InputMappingContainer();
    }

    @SolarApiCall
    public boolean isSupported() {
        // Reads a platform system feature flag and needs no container, so it works before
        // initialize.
        return CoronaEnvironment.getCoronaActivity().getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    @Initialized
    @SolarApiCall
    public void setUpMouseSettings(boolean allowSensitivityAdjust, boolean invertMovement) {
        // Only providers created by later bindMappings calls see this, because each provider
        // captures the settings when it is built.
        mouseSettings = MouseSettings.create(allowSensitivityAdjust, invertMovement);
    }

    @Initialized
    @SolarApiCall
    public Map<String, Integer> getKeyEvents() {
        return keyCodes;
    }

    @Initialized
    @SolarApiCall
    public Map<String, Integer> getMouseActions() {
        return mouseCodes;
    }

    @Initialized
    @SolarApiCall
    public void addMapping(
            String mappingLabel,
            int actionId,
            List<Integer> keyEvents,
            List<Integer> mouseActions
    ) {
        // At least one of the two lists must have entries, so an empty key list with one known
        // mouse code passes.
        if (keyEvents.isEmpty() && mouseActions.isEmpty()) {
            throw new RuntimeException(
                    "Both key events and mouse actions must not be empty at the same time"
            );
        }
        for (var event : keyEvents) {
            // Each code is checked against the values of the reflected tables, so only constants
            // present in those tables are accepted.
            if (!keyCodes.containsValue(event)) {
                throw new RuntimeException("Unknown key code with value " + event);
            }
        }
        for (var event : mouseActions) {
            if (!mouseCodes.containsValue(event)) {
                throw new RuntimeException("Unknown mouse action code with value " + event);
            }
        }
        mappingContainer.addMapping(mappingLabel, actionId, keyEvents, mouseActions);
    }

    @Initialized
    @SolarApiCall
    public void addMappingGroup(
            String groupLabel,
            List<String> mappings
    ) {
        // Unknown labels inside a non-empty list are rejected by the container.
        if (mappings.isEmpty()) {
            throw new RuntimeException(
                    "Mapping group cannot be created from an empty mappings list"
            );
        }
        mappingContainer.addGroupMappings(groupLabel, mappings);
    }

    @Initialized
    @SolarApiCall
    public void deleteMapping(String mappingLabel) {
        mappingContainer.deleteMapping(mappingLabel);
    }

    @Initialized
    @SolarApiCall
    public void deleteMappingGroup(String groupLabel) {
        mappingContainer.deleteMappingGroup(groupLabel);
    }

    @Initialized
    @SolarApiCall
    public boolean hasMapping(String mappingLabel) {
        // The container signals a missing label only by throwing, so the exception is turned into
        // a boolean here.
        try {
            mappingContainer.getMapping(mappingLabel);
            return true;
        } catch (IllegalArgumentException exc) {
            return false;
        }
    }

    @Initialized
    @SolarApiCall
    public boolean hasMappingGroup(String groupLabel) {
        try {
            mappingContainer.getMappingGroup(groupLabel);
            return true;
        } catch (IllegalArgumentException exc) {
            return false;
        }
    }

    @Initialized
    @SolarApiCall
    public void bindMappings() {
        // Each call builds a new provider around the current container and mouse settings.
        Input
                .getInputMappingClient(CoronaEnvironment.getCoronaActivity())
                .setInputMappingProvider(
                        new InputMapProvider(mappingContainer, mouseSettings)
                );
    }

    @Initialized
    @SolarApiCall
    public void unbindMappings() {
        Input
                .getInputMappingClient(CoronaEnvironment.getCoronaActivity())
                .clearInputMappingProvider();
    }

    private static boolean initialized = false;
    private static final Map<String, Integer> keyCodes = resolveKeyCodes();
    private static final Map<String, Integer> mouseCodes = resolveMouseCodes();
    private InputMappingContainer mappingContainer;
    /**
     * Default used when setUpMouseSettings is never called.
     */
    private MouseSettings mouseSettings = MouseSettings.create(true, true);

    private static Map<String, Integer> resolveKeyCodes() {
        return getStaticFieldsPrefixedWith("KEYCODE", KeyEvent.class);
    }

    private static Map<String, Integer> resolveMouseCodes() {
        return getStaticFieldsPrefixedWith("MOUSE", InputControls.class);
    }

    // Collects the int values of public fields whose names start with the prefix, keyed by field name.
    private static Map<String, Integer> getStaticFieldsPrefixedWith(
            String prefix,
            Class<?> toSearch
    ) {
        var fields = new HashMap<String, Integer>();
        for (var field : toSearch.getFields()) {
            String name = field.getName();
            if (name.startsWith(prefix)) {
                try {
                    field.setAccessible(true);
                    // For a static field, the object argument to getInt is ignored. Each key is
                    // the full field name, prefix included.
                    fields.put(name, field.getInt(toSearch));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return fields;
    }
}
