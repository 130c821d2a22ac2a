/*
 * The start: does the Lua game runtime's part at start, under Robolectric (the Android here). It
 * builds the CoronaActivity and a runtime with one LuaState, makes require(name) create
 * <name>.LuaLoader, runs a Lua script, runs queued runtime tasks and hands back the result of each
 * activity started for result, until nothing has happened for a short while.
 */
package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Looper;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

public class Launcher {
    public final CoronaActivity activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
    public final LuaState luaState = new LuaState();
    public final CoronaRuntime runtime = new CoronaRuntime(luaState);
    /** How the result of an activity started for result is had; by default the activity is run. */
    public Function<Intent, ActivityResult> results = Launcher::runForResult;

    public Launcher() {
        luaState.load("table.insert(package.searchers, 2, ...)", "=host");
        luaState.pushJavaFunction((JavaFunction) L -> {
            String name = L.toString(1);
            try {
                Class<?> loader = Class.forName(name + ".LuaLoader");
                L.pushJavaFunction((JavaFunction) loader.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                L.pushString("\n\tno class '" + name + ".LuaLoader'");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return 1;
        });
        luaState.call(1, 0);
        CoronaEnvironment.loaded(activity, runtime);
    }

    /** Runs a chunk of Lua. */
    public void run(String chunk) {
        luaState.load(chunk, "=lua");
        luaState.call(0, 0);
    }

    /** The value of a Lua expression: String, Double, Boolean or null. */
    public Object eval(String expression) {
        luaState.load("return " + expression, "=eval");
        luaState.call(0, 1);
        Object value = luaState.toJavaObject(-1, Object.class);
        luaState.pop(1);
        return value;
    }

    public void started() {
        CoronaEnvironment.started();
    }

    /** Runs queued tasks and hands back activity results until nothing happened for quietMillis. */
    public void pump(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            boolean busy = !looper.isIdle();
            looper.idle();
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                busy = true;
                ActivityResult result = results.apply(started.intent);
                activity.onActivityResult(started.requestCode, result.getResultCode(), result.getResultData());
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void exit() {
        CoronaEnvironment.exiting();
    }

    /** Starts the activity from its intent and returns the result it sets. */
    public static ActivityResult runForResult(Intent intent) {
        if (intent.getComponent() == null) {
            return new ActivityResult(Activity.RESULT_CANCELED, null);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            return new ActivityResult(shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        } catch (ClassNotFoundException e) {
            return new ActivityResult(Activity.RESULT_CANCELED, null);
        }
    }

    /** Runs the script given as the system property "script" under Robolectric. */
    @RunWith(RobolectricTestRunner.class)
    public static class Script {
        @Test
        public void run() throws Exception {
            Launcher launcher = new Launcher();
            launcher.run(Files.readString(Path.of(System.getProperty("script"))));
            launcher.started();
            launcher.pump(1500);
            launcher.exit();
        }
    }

    public static void main(String[] args) throws java.io.IOException {
        System.setProperty("script", args.length > 0 ? args[0] : "examples/main.lua");
        if (System.getProperty("yookassa.baseUrl") == null) {
            // The payments API that plugin.yookassa calls is a stand-in on this machine.
            System.setProperty("yookassa.baseUrl", new payments.api.PaymentsApiServer(0).baseUrl());
        }
        runAndExit(Script.class);
    }

    /** Runs a Robolectric class as a program: prints each failure's trace and exits with 1 if any. */
    public static void runAndExit(Class<?> program) {
        int failures = 0;
        for (Failure failure : new JUnitCore().run(program).getFailures()) {
            System.err.println(failure.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }
}
