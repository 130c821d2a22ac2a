/* Stand-in of the Input SDK for PC play (not served): keeps the provider the PC host asks for its map. */
package com.google.android.libraries.play.games.inputmapping;

public class InputMappingClient {
    private volatile InputMappingProvider provider;

    public void setInputMappingProvider(InputMappingProvider provider) {
        this.provider = provider;
    }

    public void clearInputMappingProvider() {
        provider = null;
    }

    /** Host side: the provider the PC host would ask through onProvideInputMap(), or null. */
    public InputMappingProvider getInputMappingProvider() {
        return provider;
    }
}
