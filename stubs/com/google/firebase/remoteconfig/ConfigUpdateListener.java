/* Small working replacement of Firebase Remote Config (not served): values from defaults and a local config source, a JSON file of key to value named by the setting firebase.remoteConfig.source. */
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
