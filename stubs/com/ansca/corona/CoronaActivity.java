/* Stand-in of the Lua game runtime (host): the game's activity, which hands activity results on. */
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CoronaActivity extends Activity {
    public interface OnActivityResultHandler {
        void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
    }

    private final Map<Integer, OnActivityResultHandler> resultHandlers = new HashMap<>();
    private int lastRequestCode;

    /** Returns a fresh request code under which the handler gets its result. */
    public synchronized int registerActivityResultHandler(OnActivityResultHandler handler) {
        resultHandlers.put(++lastRequestCode, handler);
        return lastRequestCode;
    }

    public synchronized void unregisterActivityResultHandler(OnActivityResultHandler handler) {
        resultHandlers.values().remove(handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultHandler handler;
        synchronized (this) {
            handler = resultHandlers.get(requestCode);
        }
        if (handler != null) {
            handler.onHandleActivityResult(this, requestCode, resultCode, data);
        }
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        CoronaRuntime runtime = CoronaEnvironment.runtime;
        return runtime == null ? null : runtime.getTaskDispatcher();
    }
}
