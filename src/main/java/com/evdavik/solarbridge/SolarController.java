/*
 * Serves as the Lua-callable loader for the plugin. Each invoke finds every @SolarApi class
 * through ClassIndex, creates one instance with the no-argument constructor, and wraps each
 * @SolarApiCall method as a named Lua function that delegates to SolarApiCallMapper with that
 * instance. The functions are registered under the module name given as the first Lua argument,
 * and invoke reports one result. The constructor registers the object as a Corona runtime
 * listener, and the lifecycle callbacks do nothing.
 */
package com.evdavik.solarbridge;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.evdavik.solarbridge.annotations.SolarApi;
import com.evdavik.solarbridge.annotations.SolarApiCall;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.atteo.classindex.ClassIndex;

public class SolarController implements JavaFunction, CoronaRuntimeListener {

	public SolarController() {
		//register runtime listener
		CoronaEnvironment.addRuntimeListener(this);
	}
	
	@Override
	public int invoke(LuaState luaState) {
		Set<Class<?>> annotatedClasses = (Set<Class<?>>) ClassIndex.getAnnotated(SolarApi.class);
		boolean unrenamedSingleClass = false;
		Map<String, List<NamedJavaFunction>> funcs = new HashMap<>();
		
		for (Class<?> clazz : annotatedClasses) {
			final SolarApi apiAnnotation = Optional
					.ofNullable(clazz.getAnnotation(SolarApi.class))
					.orElseThrow(RuntimeException::new);
			// Set only when exactly one annotated class exists and it has no explicit name.
			if (apiAnnotation.value().isEmpty() && annotatedClasses.size() == 1) {
				unrenamedSingleClass = true;
			}
			final String name = apiAnnotation.value().isEmpty()
					? clazz.getSimpleName() : apiAnnotation.value();
			try {
				final Object instance = clazz.newInstance();
				// Keyed by API name, so a second class resolving to the same name replaces the
				// first one's functions.
				funcs.put(name, Arrays.stream(clazz.getDeclaredMethods())
						.filter(m -> m.isAnnotationPresent(SolarApiCall.class))
						.map(m -> new NamedJavaFunction() {
							@Override
							public int invoke(LuaState state) {
								// A new mapper is created per call, but instance is shared, so
								// fields such as initialized persist between calls.
								final SolarApiCallMapper mapper = new SolarApiCallMapper(m, instance);
								return mapper.map(state);
							}
							@Override
							public String getName() {
								// The Lua function name is the bare Java method name, so
								// overloaded methods produce functions with the same name.
								return m.getName();
							}
						})
						.collect(Collectors.toList()));
			} catch (IllegalAccessException | InstantiationException e) {
				throw new RuntimeException(e);
			}
		}
		NamedJavaFunction[] registeredFunctions;
		// Both branches produce a flat function array; class names are used only as map keys and
		// do not become nested tables.
		if (unrenamedSingleClass) {
			registeredFunctions = funcs.entrySet()
					.iterator().next().getValue()
					.toArray(new NamedJavaFunction[] {});
		} else {
			registeredFunctions = registerNamedClasses(funcs);
		}
		// Reads the module name from stack slot 1, so the loader must be called with that name as
		// its first argument.
		luaState.register(luaState.toString(1), registeredFunctions);
		return 1;
	}

	private NamedJavaFunction[] registerNamedClasses(Map<String, List<NamedJavaFunction>> funcs) {
		return funcs.values().stream().flatMap(List::stream).toArray(NamedJavaFunction[]::new);
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

}
