/* Stand-in of the Lua game runtime (host): queues tasks for the runtime's thread, the main looper. */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    /** Runs the task on the main looper, whichever thread sends it. */
    public boolean send(CoronaRuntimeTask task) {
        return handler.post(() -> task.executeUsing(runtime));
    }
}
