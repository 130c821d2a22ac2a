/*
 * Converts between Lua tables on the stack and Java collections using the Lua next() traversal.
 * Pushing nil starts the walk, each next(index) leaves the key at -2 and the value at -1, and the
 * value is popped before the next step so the key stays for the following call. Because values are
 * pushed during the walk, index must be an absolute (positive) slot, as SolarApiCallMapper passes.
 * readTable keeps values only, readTableAsMap keys them by their string form, and writeTable
 * builds a new table that stays on top of the stack.
 */
package com.evdavik.solarbridge;

import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaTableMapper {

    /**
     * Values that don't match the requested type are skipped. Only String, Number, Integer and
     * Double collect anything, and the list follows next() order, which Lua does not tie to the
     * array order.
     */
    public static <T> List<T> readTable(LuaState state, int index, Class<T> type) {
        final List<T> list = new ArrayList<T>();
        state.pushNil();
        while (state.next(index)) {   
            // isString also accepts numbers, so numeric values arrive in their string form when
            // String is requested.
            if (type.equals(String.class) && state.isString(-1)) {
                list.add(type.cast(state.toString(-1)));
            } else {
                if (state.isNumber(-1)) {
                    if (type.equals(Number.class)) {
                        list.add(type.cast(state.toNumber(-1)));
                    } else if (type.equals(Integer.class)) {
                        list.add(type.cast(state.toInteger(-1)));
                    } else if (type.equals(Double.class)) {
                        list.add(type.cast(state.toNumber(-1)));
                    }
                }
            }
            // Pops only the value; the key must stay on the stack for the next next() call.
            state.pop(1);
        }
        return list;
    }

    public static <T> Map<String, T> readTableAsMap(LuaState state, int index, Class<T> type) {
        Map<String, T> map = new HashMap<>();
        state.pushNil();
        while(state.next(index)) {
            // A copy of the key is converted, so next() still gets the key unchanged.
            state.pushValue(-2);
            String key = state.toString(-1);
            state.pop(1);
            if (type.equals(String.class) && state.isString(-1)) {
                map.put(key, type.cast(state.toString(-1)));
            }
            state.pop(1);
        }
        return map;
    }

    public static void writeTable(LuaState state, Map<?, ?> map) {
        // Preallocates the hash part for map.size() entries; the new table sits at -1 before each
        // key/value push.
        state.newTable(0, map.size());
        map.entrySet().forEach(entry -> {
            Object key = entry.getKey();
            Object value = entry.getValue();

            // Keys that are not strings, such as the Integer sequence keys built by
            // LuaReturnWrapper, go through pushJavaObject.
            if (key instanceof String) {
                state.pushString((String) key);
            } else {
                state.pushJavaObject(key);
            }
            if (value instanceof Integer) {
                state.pushInteger((Integer) value);
            } else if (value instanceof Double) {
                state.pushNumber((Double) value);
            } else {
                state.pushJavaObject(value);
            }
            // With the key and value pushed, the table is at -3; rawSet stores the pair, pops both
            // and bypasses metamethods.
            state.rawSet(-3);
        });
    }
    
}
