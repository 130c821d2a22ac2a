/* Stand-in of the host runtime's Lua binding (JNLua): a Java function callable from Lua. */
package com.naef.jnlua;

public interface JavaFunction {
    /** Called with the function's own arguments at 1..n; returns how many top values are its results. */
    int invoke(LuaState luaState);
}
