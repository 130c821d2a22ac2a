/*
 * Stand-in of the Lua game runtime (host): the running activity and runtime, and the runtime
 * listeners. Plug-ins are created by require() while the script runs, so a listener added after
 * the runtime loaded or started gets onLoaded and onStarted at once.
 */
package com.ansca.corona;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {
    static CoronaActivity activity;
    static CoronaRuntime runtime;
    private static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();
    private static boolean loaded;
    private static boolean started;

    private CoronaEnvironment() {
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static Context getApplicationContext() {
        return activity == null ? null : activity.getApplicationContext();
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
        if (loaded) {
            listener.onLoaded(runtime);
        }
        if (started) {
            listener.onStarted(runtime);
        }
    }

    /** Host side: a new runtime in the activity; the runtime has loaded. */
    static void loaded(CoronaActivity coronaActivity, CoronaRuntime coronaRuntime) {
        listeners.clear();
        activity = coronaActivity;
        runtime = coronaRuntime;
        started = false;
        loaded = true;
    }

    /** Host side: the script has run. */
    static void started() {
        started = true;
        listeners.forEach(l -> l.onStarted(runtime));
    }

    /** Host side: the runtime ends. */
    static void exiting() {
        listeners.forEach(l -> l.onExiting(runtime));
        listeners.clear();
        loaded = false;
        started = false;
    }
}
