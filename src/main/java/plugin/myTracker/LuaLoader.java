package plugin.myTracker;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua interface using the Lua/Java bridge.
 * <p/>
 * Only need to implement the "invoke(LuaState)" function as it acts like the Lua require() function.
 */
public class LuaLoader implements JavaFunction {
    /**
     * Creates an instance of this class.
     */
    public LuaLoader() {}

    /**
     * Loads this Lua library into the Corona Runtime. Gets called automatically when Lua require()
     * function is called.
     *
     * @param L Reference to the Lua state.
     * @return Returns the number of values that the require() function will return.
     */
    @Override
    public int invoke(LuaState L) {

        // Register functions into "plugin.myTracker" namespace
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new TrackPurchaseEvent(),
                new TrackPurchaseGoogleEvent(),
                new TrackPurchaseHuaweiEvent(),
                new TrackPurchaseRustoreEvent(),
                new TrackPurchaseYookassaEvent()
        };
        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        return 1;
    }
}
