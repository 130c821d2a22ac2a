/*
 * Runs one reflected Java method for a Lua call. It first checks an optional initialization flag,
 * then converts each Lua argument by the parameter's declared type, invokes the method on the
 * stored target and pushes the result back. Argument i comes from stack slot i, and the stack must
 * hold exactly as many values as the method has parameters. A void method yields 0 results, an int
 * return is used directly as the result count, a LuaReturnWrapper pushes its own values, and any
 * other return becomes a single value. Failures surface as RuntimeException.
 */
package com.evdavik.solarbridge;

import com.evdavik.solarbridge.annotations.Initialized;
import com.naef.jnlua.LuaState;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SolarApiCallMapper {

    Method method;
    Object invocationTarget;

    public SolarApiCallMapper(Method method, Object invocationTarget) {
        super();
        this.method = method;
        this.invocationTarget = invocationTarget;
    }

    /**
     * @return the number of values left on the Lua stack for the caller
     */
    public int map(LuaState state) {

        try {
            if (method.getAnnotation(Initialized.class) != null) {
                Class<?> containingClass = method.getDeclaringClass();
                // getDeclaredField searches only the declaring class itself, not its superclasses,
                // so the field must be declared there.
                Field field = containingClass.getDeclaredField("initialized");
                field.setAccessible(true);
                // The instance is passed as receiver; for a static field it is ignored.
                if (!field.getBoolean(invocationTarget)) {
                    throw new IllegalStateException("Initialization required");
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException("Field \"initialized\" of type boolean is mandatory, when using @Initialized annotation");
        } catch (IllegalStateException e) {
            // Wraps the "Initialization required" exception thrown just above, so the method is
            // not invoked.
            throw new RuntimeException(e);
        }
        
        try {
            method.setAccessible(true);

            final Class<?> returnType = method.getReturnType();
            final Class<?>[] paramsType = method.getParameterTypes();
            final Parameter[] params = method.getParameters();
            // Every parameter consumes one slot, including a LuaState one. For example, foo(String
            // s, int n) called as foo("a", 3) gives a top of 2, with slot 1 read as a string and
            // slot 2 as an integer.
            final int numberOfPassedArguments = state.getTop();

            if (params.length != numberOfPassedArguments) {
                throw new IllegalArgumentException("Number of provided arguments does not match the number of required arguments");
            }

            List<Object> invocationParams = new ArrayList<>();
            int stackIndex = 0;
            for (Class<?> paramType : paramsType) {
                Object o;
                stackIndex++;
                if (paramType.equals(String.class)) {
                    // The check* calls raise a Lua error when the slot does not convert to the
                    // required type.
                    o = state.checkString(stackIndex);
                } else if (paramType.equals(int.class)) {
                    o = state.checkInteger(stackIndex);
                } else if (paramType.equals(double.class)) {
                    o = state.checkNumber(stackIndex);
                } else if (paramType.equals(boolean.class)) {
                    o = state.checkBoolean(stackIndex);
                } else if (paramType.equals(LuaState.class)) {
                    o = state;
                } else if (paramType.equals(List.class)) {
                    ParameterizedType listType = (ParameterizedType) params[stackIndex - 1]
                            .getParameterizedType();
                    // The type argument must be a plain class name that Class.forName can load,
                    // otherwise the ClassNotFoundException is wrapped below. For example,
                    // List<Integer> makes readTable collect only numeric values as Integer.
                    String className = listType.getActualTypeArguments()[0].getTypeName();
                    Class<?> clazz = Class.forName(className);
                    o = LuaTableMapper.readTable(state, stackIndex, clazz);
                } else if (paramType.equals(Map.class)) {
                    ParameterizedType mapType = (ParameterizedType) params[stackIndex - 1].getParameterizedType();
                    Class<?> keyType = Class.forName(mapType.getActualTypeArguments()[0].getTypeName());
                    Class<?> valueType = Class.forName(mapType.getActualTypeArguments()[1].getTypeName());
                    // readTableAsMap always keys by the string form of the Lua key, and it keeps
                    // values only when the value type is String.
                    o = LuaTableMapper.readTableAsMap(state, stackIndex, valueType);
                } else {
                    // Parameter types not listed above receive null.
                    o = null;
                }
                invocationParams.add(o);
            }

            // The target's state persists across calls, because SolarController keeps one instance
            // per class.
            Object returnValue = method.invoke(invocationTarget, invocationParams.toArray());

            //no return value on the stack
            if (returnType.equals(void.class)) {
                return 0;
                
            }

            if (returnType.equals(int.class)) {
                // The returned int is handed to Lua as the result count, so the method must have
                // pushed that many values itself.
                return Optional.ofNullable((Integer)returnValue).orElseThrow(NullPointerException::new);
            }

            if (returnType.equals(LuaReturnWrapper.class)) {
                return Optional.ofNullable((LuaReturnWrapper) returnValue)
                        .orElseThrow(NullPointerException::new)
                        .updateState();
            }

            // Any other return type, including a null result, becomes exactly one pushed value.
            return new LuaReturnWrapper(state, returnValue).updateState();
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            // Also catches the argument-count mismatch thrown above and argument mismatches
            // reported by invoke.
            throw new RuntimeException(e);
        }
    }

}
