package com.evdavik.solarbridge;

import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds Java values returned to Lua and pushes them onto the given state.
 */
public class LuaReturnWrapper {

    private final List<Object> objects = new ArrayList<>();

    private final LuaState state;

    public LuaReturnWrapper(LuaState state, Object... objects) {
        super();
        this.objects.addAll(Arrays.asList(objects));
        this.state = state;
    }

    /**
     * Only Boolean and Map values are pushed; maps become Lua tables. Returns the number of
     * wrapped values.
     */
    public int updateState() {
        objects.forEach(object -> {
            // A null element throws NullPointerException here, at getClass().
            if (object.getClass().equals(Boolean.class)) {
                state.pushBoolean((Boolean) object);
            } else {
                if (object.getClass().isArray() || Iterable.class.isAssignableFrom(object.getClass())) {
                    // arrays and iterables are not pushed
                } else {
                    if (Map.class.isAssignableFrom(object.getClass())) {
                        LuaTableMapper.writeTable(state, castToMap(object));
                    }
                }
            }
        }); 
        return objects.size();
    }

    /**
     * Copies entries so a raw Map can be handed on with Object keys and values.
     */
    private Map<Object, Object> castToMap(Object object) {
        Map<Object, Object> map = new HashMap<>();
        ((Map<Object, Object>) object).entrySet().forEach(entry -> {
            map.put(entry.getKey(), entry.getValue());
        });
        return map;
    }

}
