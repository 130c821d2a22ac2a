/* Stand-in of the Lua game runtime (host): a task run on the runtime's thread. */
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
