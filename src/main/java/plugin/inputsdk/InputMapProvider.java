/*
 * Supplies the input mapping client with an InputMap built from a mapping container and from mouse
 * settings that are fixed when the provider is constructed.
 */
package plugin.inputsdk;

import com.google.android.libraries.play.games.inputmapping.InputMappingProvider;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;
import com.google.android.libraries.play.games.inputmapping.datamodel.MouseSettings;

public class InputMapProvider implements InputMappingProvider {
    private final InputMappingContainer mappingContainer;
    private final MouseSettings mouseSettings;

    public InputMapProvider(
            InputMappingContainer inputMappingContainer,
            MouseSettings mouseSettings
    ) {
        this.mappingContainer = inputMappingContainer;
        this.mouseSettings = mouseSettings;
    }

    @Override
    public InputMap onProvideInputMap() {
        // Rebuilds the map from the container's current groups on every call, so groups added or
        // deleted after binding appear the next time the client asks.
        return InputMap.create(mappingContainer.getMappings(), mouseSettings);
    }
}
