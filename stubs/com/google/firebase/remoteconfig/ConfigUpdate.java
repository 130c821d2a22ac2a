/* Small working replacement of Firebase Remote Config (not served): values from defaults and a local config source, a JSON file of key to value named by the setting firebase.remoteConfig.source. */
package com.google.firebase.remoteconfig;

import java.util.Set;

public class ConfigUpdate {
    private final Set<String> updatedKeys;

    ConfigUpdate(Set<String> updatedKeys) {
        this.updatedKeys = updatedKeys;
    }

    public Set<String> getUpdatedKeys() {
        return updatedKeys;
    }
}
