/* Small working replacement of Firebase Remote Config (not served): values from defaults and a local config source, a JSON file of key to value named by the setting firebase.remoteConfig.source. */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class CustomSignals {
    final Map<String, String> signals;

    private CustomSignals(Map<String, String> signals) {
        this.signals = signals;
    }

    public static class Builder {
        private final Map<String, String> signals = new HashMap<>();

        public Builder put(String key, String value) {
            signals.put(key, value);
            return this;
        }

        public CustomSignals build() {
            return new CustomSignals(new HashMap<>(signals));
        }
    }
}
