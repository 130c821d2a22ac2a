package com.pelvodor.googlereview;

import android.app.Activity;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Hashtable;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    private static final String TAG = "GOOGLE_REVIEW_Java";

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
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new RequestReviewWrapper()
        };
        // Argument 1 is the module name given to require().
        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        // register() leaves the library table on the stack, and that table is the single value
        // require() returns.
        return 1;
    }

    /**
     * Called when this plugin has been loaded.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
     *                Provides a LuaState object that allows the application to extend the Lua API.
     */
    @Override
    public void onLoaded(CoronaRuntime runtime) {
    }

    /**
     * Called when the Corona runtime has started up after having been suspended or loaded
     * for the first time.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been started.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    /**
     * Called when the Corona runtime has been suspended which should pause all rendering,
     * audio, timers, and other Corona related operations.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been suspended.
     */
    @Override
    public void onSuspended(CoronaRuntime runtime) {
    }

    /**
     * Called when the Corona runtime has been resumed after having been suspended.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been resumed.
     */
    @Override
    public void onResumed(CoronaRuntime runtime) {
    }


    /**
     * Called when the Corona runtime is about to exit.
     *
     * @param runtime Reference to the CoronaRuntime object that is being exited.
     */
    @Override


    public void onExiting(CoronaRuntime runtime) {
    }

    /**
     * Dispatches a Lua event with the given event name, listener reference and dataTable
     * to the Corona runtime via a CoronaRuntimeTask.
     * <p>
     * The task is only queued here, so this method call doesn't block and will return
     * immediately.
     */
    public void dispatchEvent(String name, int listenerRef, Hashtable<Object, Object> dataTable) {
        // The Play task callbacks do not run on the Lua runtime's thread, so the Lua state is
        // touched only inside this queued task, which the runtime executes on its own thread.
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send((CoronaRuntime runtime) -> {
            LuaState L = runtime.getLuaState();
            CoronaLua.newEvent(L, name);

            if (dataTable != null) {
                CoronaLua.pushHashtable(L, dataTable);
                // The event table sits at -2 below the data table, so this stores data into the
                // event and pops it, leaving the event on top for dispatch.
                L.setField(-2, "data");
            }

            try {
                // Listener errors are logged rather than rethrown, so a failing Lua handler does
                // not abort the runtime task.
                CoronaLua.dispatchEvent(L, listenerRef, 0);
            } catch (Exception e) {
                Log.e(TAG, "Error dispatching event", e);
            }
            // Each request dispatches once, so its reference is released here.
            CoronaLua.deleteRef(L, listenerRef);

        });
    }

    private class RequestReviewWrapper implements NamedJavaFunction {

        private int _listener = CoronaLua.REFNIL;
        private ReviewManager _reviewManager;

        private Activity _activity;

        private static final String EVENT_NAME = "requestReview";

        /*
         * The Lua function name
         * */
        @Override
        public String getName() {
            return EVENT_NAME;
        }

        /**
         * This method is called when the Lua function is called.
         */
        @Override
        public int invoke(LuaState L) {
            _activity = CoronaEnvironment.getCoronaActivity();
            _reviewManager = ReviewManagerFactory.create(_activity);

            // Takes a registry reference to the listener at argument 1 on each call. The callbacks
            // below use this call's reference, so each result reaches the listener it was asked for.
            final int listener = CoronaLua.newRef(L, 1);
            _listener = listener;

            final Task<ReviewInfo> request = _reviewManager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {

                    // The review flow can only be launched with the ReviewInfo from a successful
                    // request, hence the nesting.
                    final Task<Void> reviewFlow = _reviewManager.launchReviewFlow(_activity, task.getResult());
                    reviewFlow.addOnCompleteListener(flowTask -> {

                        Log.d(TAG, "Review flow completed");

                        // Success means the flow finished, not that the user left a review.
                        if (flowTask.isSuccessful()) {
                            dispatchEvent(EVENT_NAME, listener, new Hashtable<Object, Object>() {{
                                put("isError", false);
                            }});
                        } else {
                            Log.d(TAG, "Failed to lunch review flow");

                            final String errorMessage = flowTask.getException() != null ? flowTask.getException().getLocalizedMessage() : "Unknown error";
                            dispatchEvent(EVENT_NAME, listener, new Hashtable<Object, Object>() {{
                                put("isError", true);
                                put("errorMessage", errorMessage);
                            }});
                        }

                    });

                } else {
                    final String errorMessage = task.getException() != null ? task.getException().getLocalizedMessage() : "Unknown error";
                    Log.d(TAG, "Failed to request review flow: " + errorMessage);

                    dispatchEvent(EVENT_NAME, listener, new Hashtable<Object, Object>() {{
                        put("isError", true);
                        put("errorMessage", errorMessage);
                    }});
                }
            });

            // Nothing is returned to Lua; the outcome only arrives through the listener event.
            return 0;
        }

    }
}
