/*
 * Holds the values a bridged method returns and pushes them onto a Lua stack in order, so the
 * count from updateState equals the number of results the Lua caller receives. Arrays and
 * iterables are first turned into maps keyed from 1, maps are copied, and both are written as
 * tables through LuaTableMapper.writeTable. Booleans and nulls get their own push calls, and
 * everything else goes through pushJavaObject. The state is fixed at construction, and each call
 * to updateState pushes the same values again.
 */
package com.evdavik.solarbridge;

import com.naef.jnlua.LuaState;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaReturnWrapper {

    private final List<Object> objects = new ArrayList<>();

    private final LuaState state;

    public LuaReturnWrapper(LuaState state, Object... objects) {
        super();
        this.objects.addAll(Arrays.asList(objects));
        this.state = state;
    }

    /**
     * Pushes each value: null becomes nil, arrays, iterables and maps become Lua tables, other
     * values are pushed as they convert. Returns the number of wrapped values.
     */
    public int updateState() {
        objects.forEach(object -> {
            if (object == null) {
                state.pushNil();
            } else if (object.getClass().equals(Boolean.class)) {
                state.pushBoolean((Boolean) object);
            } else {
                if (object.getClass().isArray() || Iterable.class.isAssignableFrom(object.getClass())) {
                    // arrays and iterables become sequences, keyed from 1
                    Map<Object, Object> sequence = new HashMap<>();
                    if (object.getClass().isArray()) {
                        for (int i = 0; i < Array.getLength(object); i++) {
                            sequence.put(i + 1, Array.get(object, i));
                        }
                    } else {
                        ((Iterable<?>) object).forEach(element -> sequence.put(sequence.size() + 1, element));
                    }
                    LuaTableMapper.writeTable(state, sequence);
                } else {
                    if (Map.class.isAssignableFrom(object.getClass())) {
                        LuaTableMapper.writeTable(state, castToMap(object));
                    } else {
                        state.pushJavaObject(object);
                    }
                }
            }
        }); 
        // Each wrapped value, whatever its branch, pushes exactly one stack slot, so the list size
        // is the number of Lua results.
        return objects.size();
    }

    /**
     * Copies the entries into a HashMap<Object, Object> so writeTable receives a plain key/value
     * map whatever the original map's generic types; the cast is unchecked.
     */
    private Map<Object, Object> castToMap(Object object) {
        Map<Object, Object> map = new HashMap<>();
        ((Map<Object, Object>) object).entrySet().forEach(entry -> {
            map.put(entry.getKey(), entry.getValue());
        });
        return map;
    }

}
