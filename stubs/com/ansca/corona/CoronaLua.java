/* Stand-in of the Lua game runtime (host): its Lua helpers for references, events and tables. */
package com.ansca.corona;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

import java.util.Hashtable;
import java.util.Map;

public final class CoronaLua {
    public static final int REFNIL = -1;

    private CoronaLua() {
    }

    public static int newRef(LuaState L, int index) {
        L.pushValue(index);
        return L.ref(LuaState.REGISTRYINDEX);
    }

    public static void deleteRef(LuaState L, int ref) {
        if (L != null) {
            L.unref(LuaState.REGISTRYINDEX, ref);
        }
    }

    /** Pushes a table whose name field is the given name. */
    public static void newEvent(LuaState L, String eventName) {
        L.newTable();
        L.pushString(eventName);
        L.setField(-2, "name");
    }

    /**
     * Calls the listener under ref with the event on top of the stack, then pops the event. A
     * table listener has its field named by event.name called with (table, event).
     */
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        int event = L.getTop();
        try {
            L.rawGet(LuaState.REGISTRYINDEX, ref);
            int args = 1;
            if (L.isTable(-1)) {
                L.getField(event, "name");
                String name = L.toString(-1);
                L.pop(1);
                L.getField(-1, name == null ? "" : name);
                L.pushValue(-2);
                L.remove(-3);
                args = 2;
            }
            if (!L.isFunction(-args)) {
                L.setTop(event - 1);
                return;
            }
            L.pushValue(event);
            L.call(args, nresults);
            L.remove(event);
        } catch (RuntimeException e) {
            L.setTop(event - 1);
            throw e;
        }
    }

    public static boolean isListener(LuaState L, int index, String eventName) {
        if (L.isFunction(index)) {
            return true;
        }
        if (!L.isTable(index)) {
            return false;
        }
        L.getField(index, eventName);
        boolean listener = L.isFunction(-1);
        L.pop(1);
        return listener;
    }

    /** Pushes the table as a Lua table, nested tables too. */
    public static void pushHashtable(LuaState L, Hashtable<Object, Object> table) {
        pushJava(L, table);
    }

    private static void pushJava(LuaState L, Object value) {
        if (value == null) {
            L.pushNil();
        } else if (value instanceof Boolean) {
            L.pushBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            L.pushInteger((Integer) value);
        } else if (value instanceof Number) {
            L.pushNumber(((Number) value).doubleValue());
        } else if (value instanceof String) {
            L.pushString((String) value);
        } else if (value instanceof Map) {
            L.newTable();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                pushJava(L, entry.getKey());
                pushJava(L, entry.getValue());
                L.rawSet(-3);
            }
        } else {
            L.pushJavaObject(value);
        }
    }

    /** The table at index as a Hashtable, nested tables too; null where there is no table. */
    public static Hashtable<Object, Object> toHashtable(LuaState L, int index) {
        if (!L.isTable(index)) {
            return null;
        }
        int table = index > 0 ? index : L.getTop() + index + 1;
        Hashtable<Object, Object> result = new Hashtable<>();
        L.pushNil();
        while (L.next(table)) {
            Object key = L.toJavaObject(-2, Object.class);
            Object value = L.type(-1) == LuaType.TABLE ? toHashtable(L, -1) : L.toJavaObject(-1, Object.class);
            if (key != null && value != null) {
                result.put(key, value);
            }
            L.pop(1);
        }
        return result;
    }
}
