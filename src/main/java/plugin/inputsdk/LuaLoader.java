package plugin.inputsdk;

import com.evdavik.solarbridge.SolarController;

/**
 * Implements the Solar2D Lua interface.
 */
public class LuaLoader extends SolarController {
}
