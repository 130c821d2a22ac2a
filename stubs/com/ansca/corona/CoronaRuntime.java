/* Stand-in of the Lua game runtime (host): one runtime with one Lua state. */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState;
    private final CoronaRuntimeTaskDispatcher taskDispatcher;

    public CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
        this.taskDispatcher = new CoronaRuntimeTaskDispatcher(this);
    }

    public LuaState getLuaState() {
        return luaState;
    }

    public CoronaRuntimeTaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }
}
