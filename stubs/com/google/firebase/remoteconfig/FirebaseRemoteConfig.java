/* Small working replacement of Firebase Remote Config (not served): values from defaults and a local config source, a JSON file of key to value named by the setting firebase.remoteConfig.source. */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    public static final String SOURCE_SETTING = "firebase.remoteConfig.source";
    private static final Map<Application, FirebaseRemoteConfig> instances = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();
    private Map<String, Object> fetched;
    private long lastFetchMillis;
    private long minimumFetchIntervalInSeconds = new FirebaseRemoteConfigSettings.Builder().build().getMinimumFetchIntervalInSeconds();
    private Map<String, String> customSignals = new HashMap<>();
    private final List<ConfigUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    /** One instance per application, as one per app process. */
    public static FirebaseRemoteConfig getInstance() {
        return instances.computeIfAbsent(ActivityThread.currentApplication(), app -> new FirebaseRemoteConfig());
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        defaults.putAll(defaultsMap);
        return Tasks.forResult(null);
    }

    /**
     * Signals are kept but never change the values read, unlike the service, which can target
     * values by them.
     */
    public synchronized Task<Void> setCustomSignals(CustomSignals signals) {
        customSignals = signals.signals;
        return Tasks.forResult(null);
    }

    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        updateListeners.add(listener);
    }

    /** Fetches the source, unless the last fetch is within the minimum interval, and activates it. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(executor, () -> {
            Set<String> updated;
            synchronized (this) {
                if (fetched == null || System.currentTimeMillis() - lastFetchMillis >= minimumFetchIntervalInSeconds * 1000) {
                    fetched = readSource();
                    lastFetchMillis = System.currentTimeMillis();
                }
                updated = new HashSet<>(active.keySet());
                updated.addAll(fetched.keySet());
                updated.removeIf(key -> Objects.equals(active.get(key), fetched.get(key)));
                active.clear();
                active.putAll(fetched);
            }
            // Listeners are called here for keys changed at activation; the library calls them
            // when the server publishes new values, before activation.
            if (!updated.isEmpty()) {
                updateListeners.forEach(l -> l.onUpdate(new ConfigUpdate(updated)));
            }
            return !updated.isEmpty();
        });
    }

    private Map<String, Object> readSource() throws FirebaseRemoteConfigException {
        String source = System.getProperty(SOURCE_SETTING);
        try {
            Map<String, Object> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(Files.readString(Path.of(source))).getAsJsonObject().entrySet()) {
                values.put(entry.getKey(), entry.getValue().getAsString());
            }
            return values;
        } catch (IOException | RuntimeException e) {
            FirebaseRemoteConfigException error = new FirebaseRemoteConfigException("Cannot read the config source " + source, e);
            updateListeners.forEach(l -> l.onError(error));
            throw error;
        }
    }

    /** The active value, else the default, else null. */
    private synchronized Object value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    public String getString(String key) {
        Object value = value(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        Object value = value(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // The library also reads "t" as true; this list lacks it.
        return value != null && Set.of("true", "1", "yes", "y", "on").contains(String.valueOf(value).trim().toLowerCase());
    }

    public long getLong(String key) {
        Object value = value(key);
        try {
            return value instanceof Number ? ((Number) value).longValue() : new BigDecimal(String.valueOf(value).trim()).longValue();
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        Object value = value(key);
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
