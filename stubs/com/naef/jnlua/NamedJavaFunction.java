/* Stand-in of the host runtime's Lua binding (JNLua): a Java function with its Lua name. */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
