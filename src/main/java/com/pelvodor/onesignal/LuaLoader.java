/*
 * Registers a Lua library with a single `init` function that starts the OneSignal SDK on the
 * Corona activity and reports the outcome to a Lua listener as an "init" event carrying `isError`
 * and `message` fields. As a runtime listener, `onLoaded` stores the Lua state and task dispatcher
 * that `dispatchEvent` uses, so events can only be delivered once the runtime has loaded.
 * `onExiting` releases the listener reference and drops the state.
 */
package com.pelvodor.onesignal;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

  private static final String TAG = "pluginOneSignal";
  private static final String INIT_EVENT = "init";

  /**
   * Registry reference to the Lua listener given to `init`. REFNIL means there is none, and each
   * `init` call replaces it.
   */
  private int coronaListener = CoronaLua.REFNIL;
  private LuaState luaState;
  private CoronaRuntimeTaskDispatcher coronaRuntimeTaskDispatcher;

  /**
   * Registering here is what makes `onLoaded` and `onExiting` run for this instance.
   */
  public LuaLoader() {
    CoronaEnvironment.addRuntimeListener(this);
  }

  @Override
  public int invoke(LuaState L) {

    NamedJavaFunction[] luaFunctions = {
      new Init()
    };

    // Argument 1 is the library name from require. `register` creates the function table under
    // that name and leaves it on the stack, which `return 1` hands back to Lua.
    String libName = L.toString(1);
    L.register(libName, luaFunctions);

    return 1;
  }

  @Override
  public void onLoaded(CoronaRuntime runtime) {
    luaState = runtime.getLuaState();
    coronaRuntimeTaskDispatcher = runtime.getTaskDispatcher();
  }

  @Override
  public void onStarted(CoronaRuntime runtime) {

  }

  @Override
  public void onSuspended(CoronaRuntime runtime) {

  }

  @Override
  public void onResumed(CoronaRuntime runtime) {

  }

  @Override
  public void onExiting(CoronaRuntime runtime) {
    // The reference is deleted before `luaState` is cleared because `deleteRef` needs the state.
    CoronaLua.deleteRef(luaState, coronaListener);
    coronaListener = CoronaLua.REFNIL;
    luaState = null;
  }

  private class Init implements NamedJavaFunction {

    @Override
    public String getName() {
      return "init";
    }

    @Override
    public int invoke(LuaState L) {
      String appId = L.checkString(1);
      // The listener reference is taken before the app ID check, so the empty-ID error can still
      // reach it. A listener from an earlier init is released.
      CoronaLua.deleteRef(L, coronaListener);
      coronaListener = CoronaLua.newRef(L, 2);
      // The optional third argument defaults to "NONE" and is upper-cased for `LogLevel.valueOf`,
      // so "verbose" becomes VERBOSE, while a name not in the enum makes `valueOf` throw
      // IllegalArgumentException.
      String debugMode = L.checkString(3, "NONE");

      if (appId == null || appId.isEmpty()) {
        dispatchEvent(INIT_EVENT, "App ID can't be empty", true);
        return 0;
      }

      CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

      if (activity != null) {
        // The SDK is configured once per process. A later `init` only resends the success event
        // with the new app ID and leaves the SDK's app ID and log level unchanged.
        if (!OneSignal.isInitialized()) {
          OneSignal.getDebug().setLogLevel(LogLevel.valueOf(debugMode.toUpperCase()));
          OneSignal.initWithContext(activity, appId);
          // The permission result is discarded through `Continue.none()`, so the success event is
          // sent without waiting for the user's answer.
          OneSignal.getNotifications().requestPermission(false, Continue.none());
          dispatchEvent(INIT_EVENT, "OneSignal inited with App ID: " + appId, false);
        } else {
          dispatchEvent(INIT_EVENT, "OneSignal inited with App ID: " + appId, false);
        }
      } else {
        dispatchEvent(INIT_EVENT, "activity == null", true);
      }

      return 0;
    }

  }

  /**
   * Queues the work on the runtime task dispatcher so the event table is built on the Lua thread.
   * The table gets the event name plus `isError` and `message`, then goes to the stored listener.
   * Exceptions from the listener are logged, not rethrown.
   */
  public void dispatchEvent(final String event, final String message,  final boolean isError) {
    coronaRuntimeTaskDispatcher.send(runtime -> {
      CoronaLua.newEvent(luaState, event);

      luaState.pushBoolean(isError);
      luaState.setField(-2, "isError");

      luaState.pushString(message);
      luaState.setField(-2, "message");

      try {
        CoronaLua.dispatchEvent(luaState, coronaListener, 0);
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      }

    });
  }

}
