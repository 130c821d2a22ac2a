package plugin.firebaseRemoteConfig;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.CustomSignals;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements the Lua interface for the Firebase Remote Config Plugin.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	private static final String EVENT_NAME = "pluginFirebaseControl";
	private static final String TAG = "FB_CONFIG_Java";
	private FirebaseRemoteConfig firebaseRemoteConfig;
	// Tasks queued while no Corona activity is available to dispatch them.
	private final java.util.Queue<CoronaRuntimeTask> pendingTasks =
	    new java.util.concurrent.ConcurrentLinkedQueue<>();


	/**
	 * REFNIL means no listener has been registered yet.
	 */
	private int fListener = CoronaLua.REFNIL;

	/**
	 * Constructs this object.
	 */
	public LuaLoader() {
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 *
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 * <p>
	 * Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new InitFunction(),
				new SetDefaultsFunction(),
				new SetCustomSignalsFunction(),
				new FetchAndActivateFunction(),
				new GetStringFunction(),
				new GetBooleanFunction(),
				new GetLongFunction(),
				new GetDoubleFunction(),
		};
		String libName = L.toString(1);
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}


	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
		// Runs any update or error events that arrived before the runtime had started.
		flushPendingTasks(runtime);
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
		// Events received while no activity was available are delivered here, once the app
		// resumes.
		flushPendingTasks(runtime);
	}

	private void flushPendingTasks(CoronaRuntime runtime) {
		// Drains the queue until it is empty. poll() removes each task before it runs, so a task
		// that throws is logged and dropped, not retried, and the remaining tasks still run.
		for (CoronaRuntimeTask task; (task = pendingTasks.poll()) != null; ) {
			try {
				task.executeUsing(runtime);
			} catch (Exception e) {
				Log.e(TAG, "Pending task failed: " + e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
	}

	// [Lua] init(minimumFetchInterval, listener)
	private class InitFunction implements NamedJavaFunction {
		/**
		 * Gets the name of the Lua function as it would appear in the Lua script.
		 *
		 * @return Returns the name of the custom Lua function.
		 */
		@Override
		public String getName() {
			return "init";
		}

		/**
		 * This method is called when the Lua function is called.
		 *
		 * @param L Reference to the Lua state.
		 *          Needed to retrieve the Lua function's parameters and to return values back to
		 *          Lua.
		 * @return Returns the number of values to be returned by the Lua function.
		 */
		@Override
		public int invoke(LuaState L) {

			// Defaults to 3600 seconds. A missing or non-number first argument keeps that default.
			long minimumFetchInterval = 3600;
			if (L.getTop() >= 1) {
				LuaType arg1Type = L.type(1);
				if (arg1Type == LuaType.NUMBER) {
					minimumFetchInterval = L.toInteger(1);
				}
			}

			// Check for a listener function argument passed from Lua.
			if (L.getTop() >= 2 && CoronaLua.isListener(L, 2, "")) {

				// The registry reference keeps the Lua listener reachable from Java. Calling init
				// again overwrites fListener, so update and error events go to the most recent
				// listener.
				LuaLoader.this.fListener = CoronaLua.newRef(L, 2);

				// The config instance is only set up when a listener is given. Without one,
				// firebaseRemoteConfig stays null and the other functions take their "not
				// initialized" branch.
				LuaLoader.this.firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
				FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
						.setMinimumFetchIntervalInSeconds(minimumFetchInterval) // Set minimum fetch interval (in seconds)
						.build();

				LuaLoader.this.firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

				// Realtime update callbacks do not run on the Lua thread, so each one is wrapped
				// in a runtime task and handed to the dispatcher.
				LuaLoader.this.firebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
					@Override
					public void onUpdate(ConfigUpdate configUpdate) {
						CoronaRuntimeTask taskOnUpdate = runtime -> {
							try {
								LuaState L1 = runtime.getLuaState();
								Set<String> updatedKeys = configUpdate.getUpdatedKeys();
								CoronaLua.newEvent(L1, "firebaseRemoteConfig");
								// Updated keys become a 1-based array on the event table, e.g. two
								// keys give event[1] and event[2], in the set's iteration order.
								int i = 1;
								for (String key : updatedKeys) {
									L1.pushInteger(i);
									L1.pushString(key);
									// Stores the value at -1 under the key at -2 into the event
									// table at -3, popping both.
									L1.rawSet(-3);
									i++;
								}
								CoronaLua.dispatchEvent(L1, LuaLoader.this.fListener, 0);

							} catch (Exception ex) {
								Log.e(TAG, "Dispatch failed: " + ex.getLocalizedMessage());
							}
						};
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						// With no activity or dispatcher, the task waits in pendingTasks until
						// onStarted or onResumed runs it against the runtime.
						if (activity != null && activity.getRuntimeTaskDispatcher() != null) {
							activity.getRuntimeTaskDispatcher().send(taskOnUpdate);
						} else {
							pendingTasks.add(taskOnUpdate);
						}
					}

					@Override
					public void onError(FirebaseRemoteConfigException error) {
						CoronaRuntimeTask taskOnError = runtime -> {
							try {
								LuaState L1 = runtime.getLuaState();
								CoronaLua.newEvent(L1, "firebaseRemoteConfig");
								L1.pushString("isError");
								L1.pushBoolean(true);
								L1.rawSet(-3);
								L1.pushString("errorMessage");
								L1.pushString(error.getLocalizedMessage());
								L1.rawSet(-3);
								CoronaLua.dispatchEvent(L1, LuaLoader.this.fListener, 0);
							} catch (Exception ex) {
								Log.e(TAG, "Dispatch failed: " + ex.getLocalizedMessage());
							}
						};
						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity != null && activity.getRuntimeTaskDispatcher() != null) {
							activity.getRuntimeTaskDispatcher().send(taskOnError);
						} else {
							pendingTasks.add(taskOnError);
						}
					}
				});

			} else {
				// No listener was given, so nothing was set up.
				L.pushBoolean(true);
				return 1;
			}
			L.pushBoolean(false);

			return 1;
		}


	}

	// [Lua] getString(key)
	private class GetStringFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getString";
		}

		@Override
		public int invoke(LuaState L) {

			// Before init, the result is this message string instead of a config value.
			if (LuaLoader.this.firebaseRemoteConfig == null) {
				L.pushString("Firebase Remote Config not initialized");
				return 1;
			}


			if (L.getTop() >= 1 && L.type(1) == LuaType.STRING) {
				String key = L.toString(1);

				String value = LuaLoader.this.firebaseRemoteConfig.getString(key);
				L.pushString(value);
			} else {
				L.pushString("");
			}
			return 1;
		}
	}

	// [Lua] getBoolean(key)
	private class GetBooleanFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getBoolean";
		}

		@Override
		public int invoke(LuaState L) {

			if (LuaLoader.this.firebaseRemoteConfig == null) {
				L.pushString("Firebase Remote Config not initialized");
				return 1;
			}

			if (L.getTop() >= 1 && L.type(1) == LuaType.STRING) {
				String key = L.toString(1);
				boolean value = LuaLoader.this.firebaseRemoteConfig.getBoolean(key);
				L.pushBoolean(value);
			} else {
				L.pushBoolean(false);
			}
			return 1;
		}
	}

	// [Lua] getLong(key)
	private class GetLongFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getLong";
		}

		@Override
		public int invoke(LuaState L) {

			// Before init, the result is 0, the same as for a missing or non-string key.
			if (LuaLoader.this.firebaseRemoteConfig == null) {
				L.pushInteger(0);
				return 1;
			}


			if (L.getTop() >= 1 && L.type(1) == LuaType.STRING) {
				String key = L.toString(1);
				long value = LuaLoader.this.firebaseRemoteConfig.getLong(key);
				L.pushNumber(value);
			} else {
				L.pushInteger(0);
			}
			return 1;
		}
	}

	// [Lua] getDouble(key)
	private class GetDoubleFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getDouble";
		}

		@Override
		public int invoke(LuaState L) {

			if (LuaLoader.this.firebaseRemoteConfig == null) {
				L.pushNumber(0);
				return 1;
			}

			if (L.getTop() >= 1 && L.type(1) == LuaType.STRING) {
				String key = L.toString(1);
				double value = LuaLoader.this.firebaseRemoteConfig.getDouble(key);
				L.pushNumber(value);
			} else {
				L.pushNumber(0);
			}
			return 1;
		}
	}


	// [Lua] setDefaults(table)
	private class SetDefaultsFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "setDefaults";
		}

		@Override
		public int invoke(LuaState L) {

			if (LuaLoader.this.firebaseRemoteConfig == null) {
				L.pushString("Firebase Remote Config not initialized");
				return 1;
			}


			// The table is read from the top of the stack, so when several arguments are passed,
			// the last one is used.
			if (L.isTable(-1)) {
				Map<String, Object> map = new HashMap<String, Object>();
				L.pushNil();
				// next(-2) takes the key on top of the stack and replaces it with the next key and
				// value. It returns false once the table is exhausted.
				while (L.next(-2)) {
					// A copy of the key is converted, so next() still gets the key unchanged.
					L.pushValue(-2);
					String key = L.toString(-1);
					L.pop(1);
					// Values keep the Java type that the Lua-to-Java conversion gives them, such
					// as a number or a boolean, rather than being turned into strings.
					Object val = L.toJavaObject(-1, Object.class);
					Log.d(TAG, key + ": " + val);
					map.put(key, val);
					L.pop(1);  // Значение удалено, ключ остался
				}
				LuaLoader.this.firebaseRemoteConfig.setDefaultsAsync(map);
			} else {
				L.pushString("The argument is not a table");
				return 1;
			}


			L.pushBoolean(false);


			return 1;
		}
	}


	// [Lua] setCustomSignals(table)
	private class SetCustomSignalsFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "setCustomSignals";
		}

		@Override
		public int invoke(LuaState L) {

			if (LuaLoader.this.firebaseRemoteConfig == null) {
				L.pushString("Firebase Remote Config not initialized");
				return 1;
			}


			if (L.isTable(-1)) {
				CustomSignals.Builder builder = new CustomSignals.Builder();
				L.pushNil();
				while (L.next(-2)) {
					// A copy of the key is converted, so next() still gets the key unchanged.
					L.pushValue(-2);
					String key = L.toString(-1);
					L.pop(1);
					// Every custom signal value is passed as a string, whatever its Lua type.
					String val = L.toString(-1);
					Log.d(TAG, key + ": " + val);
					builder.put(key, val);
					L.pop(1);  // Значение удалено, ключ остался
				}
				LuaLoader.this.firebaseRemoteConfig.setCustomSignals(builder.build());
			} else {
				L.pushString("The argument is not a table");
				return 1;
			}


			// Returns nothing on success, whereas setDefaults pushes false.
			return 0;
		}
	}

	// [Lua] fetchAndActivate(listener)
	private class FetchAndActivateFunction implements NamedJavaFunction {

		private LuaState _luaState;

		/**
		 * Gets the name of the Lua function as it would appear in the Lua script.
		 *
		 * @return Returns the name of the custom Lua function.
		 */
		@Override
		public String getName() {
			return "fetchAndActivate";
		}

		/**
		 * This method is called when the Lua function is called.
		 *
		 * @param L Reference to the Lua state.
		 *          Needed to retrieve the Lua function's parameters and to return values back to
		 *          Lua.
		 * @return Returns the number of values to be returned by the Lua function.
		 */
		@Override
		public int invoke(LuaState L) {

			_luaState = L;

			if (LuaLoader.this.firebaseRemoteConfig == null) {
				L.pushString("Firebase Remote Config not initialized");
				return 1;
			}


			// Check for a listener function argument passed from Lua.
			if (L.getTop() >= 1 && CoronaLua.isListener(L, 1, "")) {
				// Each call takes its own registry reference, so every fetch reports to the
				// callback it was given.
				final int listener = CoronaLua.newRef(L, 1);
				LuaLoader.this.firebaseRemoteConfig.fetchAndActivate()
						.addOnCompleteListener(CoronaEnvironment.getCoronaActivity(),
								task -> {
									// Moves back onto the Corona runtime before touching the Lua
									// state, since the completion listener runs outside it.
									CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(
											runtime -> {
												try {
													LuaState L1 = runtime.getLuaState();
													CoronaLua.newEvent(L1, "firebaseRemoteConfig");
													// Success events carry isError=false and updated.
													// Failure events carry isError=true and
													// errorMessage.
													if (task.isSuccessful()) {
														Boolean updated = task.getResult();
														L1.pushBoolean(false);
														L1.setField(-2, "isError");
														// A null result is reported as not updated.
														L1.pushBoolean(updated != null ? updated : false);
														L1.setField(-2, "updated");
													} else {
														L1.pushBoolean(true);
														L1.setField(-2, "isError");
														L1.pushString(task.getException() != null ?
																task.getException().getMessage() : "Unknown error");
														L1.setField(-2, "errorMessage");
													}
													CoronaLua.dispatchEvent(L1, listener, 0);
													CoronaLua.deleteRef(L1, listener);
												} catch (Exception ex) {
													Log.e(TAG, "Dispatch failed: " + ex.getLocalizedMessage());
												}
											}
									);
								}
						);
				return 0;
			}

			L.pushString("The argument is not a function");
			return 1;
		}

	}


}
