/*
 * Stand-in of the host runtime's Lua binding (JNLua), handing on to LuaJ. It follows the Lua C
 * API's stack rules: a Java function called from Lua sees only its own arguments, at 1..n, and
 * returns its top n values; negative indexes count from the top.
 */
package com.naef.jnlua;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;
    public static final int MULTRET = -1;
    private static final int REFNIL = -1;

    /**
     * Standard libraries are open from the start here, unlike JNLua, where a new state has none
     * until openLibs is called.
     */
    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private final Deque<Integer> freeRefs = new ArrayDeque<>();
    private int nextRef = 1;
    /** One stack per active Java function call; the bottom one is the host's. */
    private final Deque<List<LuaValue>> frames = new ArrayDeque<>();

    public LuaState() {
        frames.push(new ArrayList<>());
    }

    private List<LuaValue> frame() {
        return frames.peek();
    }

    private int absIndex(int index) {
        return index > 0 || index == REGISTRYINDEX ? index : frame().size() + index + 1;
    }

    /** The value at index, or null where the index is not valid (none). */
    private LuaValue value(int index) {
        if (index == REGISTRYINDEX) {
            return registry;
        }
        int i = absIndex(index);
        return i >= 1 && i <= frame().size() ? frame().get(i - 1) : null;
    }

    private void push(LuaValue value) {
        frame().add(value == null ? LuaValue.NIL : value);
    }

    private LuaValue popValue() {
        return frame().remove(frame().size() - 1);
    }

    LuaValue function(JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                List<LuaValue> own = new ArrayList<>();
                for (int i = 1; i <= args.narg(); i++) {
                    own.add(args.arg(i));
                }
                frames.push(own);
                try {
                    int n = function.invoke(LuaState.this);
                    return LuaValue.varargsOf(own.subList(own.size() - n, own.size()).toArray(new LuaValue[0]));
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    throw new LuaError(cause == e ? e.toString() : e + ", caused by " + cause);
                } finally {
                    frames.pop();
                }
            }
        };
    }

    // Stack

    public int getTop() {
        return frame().size();
    }

    public void setTop(int index) {
        int top = absIndex(index);
        while (frame().size() > top) {
            popValue();
        }
        while (frame().size() < top) {
            push(LuaValue.NIL);
        }
    }

    public void pop(int count) {
        setTop(-count - 1);
    }

    public void remove(int index) {
        frame().remove(absIndex(index) - 1);
    }

    public void pushValue(int index) {
        push(value(index));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void pushInteger(int n) {
        push(LuaValue.valueOf(n));
    }

    public void pushNumber(double n) {
        push(LuaValue.valueOf(n));
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void pushJavaObject(Object object) {
        push(CoerceJavaToLua.coerce(object));
    }

    public void pushJavaFunction(JavaFunction function) {
        push(function(function));
    }

    // Types and values

    public LuaType type(int index) {
        LuaValue v = value(index);
        return v == null ? null : LuaType.valueOf(v.typename().toUpperCase());
    }

    public boolean isString(int index) {
        LuaValue v = value(index);
        return v != null && v.isstring();
    }

    public boolean isNumber(int index) {
        LuaValue v = value(index);
        return v != null && v.isnumber();
    }

    public boolean isTable(int index) {
        LuaValue v = value(index);
        return v != null && v.istable();
    }

    public boolean isFunction(int index) {
        LuaValue v = value(index);
        return v != null && v.isfunction();
    }

    public String toString(int index) {
        LuaValue v = value(index);
        return v != null && v.isstring() ? v.tojstring() : null;
    }

    public int toInteger(int index) {
        LuaValue v = value(index);
        return v == null ? 0 : v.tonumber().toint();
    }

    public double toNumber(int index) {
        LuaValue v = value(index);
        return v == null ? 0 : v.tonumber().todouble();
    }

    public boolean toBoolean(int index) {
        LuaValue v = value(index);
        return v != null && v.toboolean();
    }

    /** Object.class gives String, Double or Boolean; an array type takes a Lua array. */
    public <T> T toJavaObject(int index, Class<T> type) {
        return type.cast(javaValue(value(index), type));
    }

    private Object javaValue(LuaValue v, Class<?> type) {
        if (v == null || v.isnil()) {
            return null;
        }
        if (type.isArray() && v.istable()) {
            Object array = Array.newInstance(type.getComponentType(), v.length());
            for (int i = 1; i <= v.length(); i++) {
                Array.set(array, i - 1, javaValue(v.get(i), type.getComponentType()));
            }
            return array;
        }
        if (type == String.class) {
            return v.isstring() ? v.tojstring() : null;
        }
        switch (v.type()) {
            case LuaValue.TBOOLEAN: return v.toboolean();
            case LuaValue.TNUMBER: return v.todouble();
            case LuaValue.TSTRING: return v.tojstring();
            default: return v.isuserdata() ? v.touserdata() : v;
        }
    }

    // Checks: each raises a Lua error on a wrong type

    private LuaError argError(int index, String expected) {
        LuaValue v = value(index);
        return new LuaError("bad argument #" + index + " (" + expected + " expected, got "
                + (v == null ? "no value" : v.typename()) + ")");
    }

    public void checkType(int index, LuaType type) {
        if (type(index) != type) {
            throw argError(index, type.name().toLowerCase());
        }
    }

    public String checkString(int index) {
        if (!isString(index)) {
            throw argError(index, "string");
        }
        return toString(index);
    }

    public String checkString(int index, String defaultValue) {
        LuaValue v = value(index);
        return v == null || v.isnil() ? defaultValue : checkString(index);
    }

    public int checkInteger(int index) {
        if (!isNumber(index)) {
            throw argError(index, "number");
        }
        return toInteger(index);
    }

    public double checkNumber(int index) {
        if (!isNumber(index)) {
            throw argError(index, "number");
        }
        return toNumber(index);
    }

    public boolean checkBoolean(int index) {
        checkType(index, LuaType.BOOLEAN);
        return toBoolean(index);
    }

    /** An array type takes a Lua array whose every element converts. */
    public <T> T checkJavaObject(int index, Class<T> type) {
        if (type.isArray()) {
            checkType(index, LuaType.TABLE);
        }
        T result = toJavaObject(index, type);
        if (result == null || type.isArray() && Arrays.asList((Object[]) result).contains(null)) {
            throw argError(index, type.getSimpleName());
        }
        return result;
    }

    // Tables

    public void newTable() {
        push(new LuaTable());
    }

    public void newTable(int arrayCount, int recordCount) {
        push(LuaValue.tableOf(arrayCount, recordCount));
    }

    public void getField(int index, String key) {
        push(value(index).get(key));
    }

    public void setField(int index, String key) {
        LuaValue table = value(index);
        table.set(key, popValue());
    }

    public void rawGet(int index, int key) {
        push(value(index).rawget(key));
    }

    public void rawSet(int index) {
        LuaValue table = value(index);
        LuaValue v = popValue();
        table.rawset(popValue(), v);
    }

    public boolean next(int index) {
        LuaValue table = value(index);
        Varargs next = table.next(popValue());
        if (next.arg1().isnil()) {
            return false;
        }
        push(next.arg1());
        push(next.arg(2));
        return true;
    }

    // References, only in the registry

    public int ref(int index) {
        // The index argument is ignored: the popped value always goes into this stub's own table,
        // whereas JNLua's ref stores it in the table at index, as luaL_ref does.
        LuaValue v = popValue();
        if (v.isnil()) {
            return REFNIL;
        }
        int ref = freeRefs.isEmpty() ? nextRef++ : freeRefs.pop();
        registry.rawset(ref, v);
        return ref;
    }

    public void unref(int index, int ref) {
        // As in ref, the index argument is ignored here, unlike JNLua, which clears the key in the
        // table at index.
        if (ref > 0 && !registry.rawget(ref).isnil()) {
            registry.rawset(ref, LuaValue.NIL);
            freeRefs.push(ref);
        }
    }

    // Calls and modules

    public void load(String chunk, String chunkName) {
        push(globals.load(chunk, chunkName));
    }

    public void call(int argCount, int returnCount) {
        int base = frame().size() - argCount;
        LuaValue function = frame().get(base - 1);
        LuaValue[] args = frame().subList(base, frame().size()).toArray(new LuaValue[0]);
        setTop(base - 1);
        // A Lua error raised in the call comes out as LuaJ's LuaError, unlike JNLua, which raises
        // its own LuaRuntimeException.
        Varargs results = function.invoke(LuaValue.varargsOf(args));
        int count = returnCount == MULTRET ? results.narg() : returnCount;
        for (int i = 1; i <= count; i++) {
            push(results.arg(i));
        }
    }

    /** Registers the functions as the module moduleName and leaves the module table on the stack. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction f : functions) {
            module.set(f.getName(), function(f));
        }
        globals.get("package").get("loaded").set(moduleName, module);
        push(module);
    }
}
