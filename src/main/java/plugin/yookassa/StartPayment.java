/*
 * `startPayment` reads the order details from Lua and starts the YooKassa tokenization activity,
 * then chains activity results. A token leads to `executePurchase`. If YooKassa hands back a
 * confirmation intent, a 3-D Secure activity is started, and its success leads to
 * `checkPaymentStatus`. The final status arrives through the payment status listener. The cancel
 * paths and the status callback unregister the broadcast receiver and result handlers they set up,
 * then send one Lua event to the listener from argument 8.
 */
package plugin.yookassa;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class StartPayment implements NamedJavaFunction {

    /**
     * Registry reference to the Lua callback from argument 8. It is released in `dispatchEvent`
     * after one event.
     */
    private int fListener;
    /**
     * Request codes returned by `registerActivityResultHandler`. The handlers compare against them
     * so they ignore other activities' results.
     */
    private int REQUEST_CODE_TOKENIZE;
    private int REQUEST_CODE_CONFIRM;

    @Override
    public String getName() {
        return "startPayment";
    }

    @Override
    public int invoke(LuaState L) {
        final String currency = L.toString(1);
        final String value = L.toString(2);
        final String title = L.toString(3);
        final String subtitle = L.toString(4);
        final String description = L.toString(5);
        final String quantity = L.toString(6);
        final String email = L.toString(7);
        // When argument 8 is not a listener, `fListener` keeps whatever it held before.
        if (CoronaLua.isListener(L, 8, "init")) {
            fListener = CoronaLua.newRef(L, 8);
        }

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // A new YooKassa object per call holds this payment's state. The handlers and listeners
        // below capture it, so each call's flow is separate.
        final YooKassa yooKassa = new YooKassa(CoronaEnvironment.getApplicationContext());

        final CoronaActivity.OnActivityResultHandler handlerTokenize = new CoronaActivity.OnActivityResultHandler() {
            @Override
            public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_TOKENIZE) {
                    // Result codes other than OK and CANCELED match no case, so nothing is
                    // unregistered or dispatched for them.
                    switch (resultCode) {
                        case Activity.RESULT_OK: {
                            // The token in `data` is submitted with the order details. The outcome
                            // returns through the intent listener for 3-D Secure or through the
                            // payment status listener.
                            yooKassa.executePurchase(data, value, currency, description, title, email, quantity);
                            break;
                        }
                        case Activity.RESULT_CANCELED: {
                            yooKassa.unregisterBroadcastReceiver();
                            activity.unregisterActivityResultHandler(this);
                            dispatchEvent(ResponseCodes.EVENT_TYPE_TOKEN_CANCELED, "null");
                            break;
                        }
                    }
                }
            }
        };

        final CoronaActivity.OnActivityResultHandler handler3dSecure = new CoronaActivity.OnActivityResultHandler() {
            @Override
            public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_CONFIRM) {
                    switch (resultCode) {
                        case Activity.RESULT_OK: {
                            yooKassa.checkPaymentStatus();
                            break;
                        }
                        case Activity.RESULT_CANCELED: {
                            yooKassa.unregisterBroadcastReceiver();
                            // The tokenize handler is still registered at this point, so the 3-D
                            // Secure cancel path removes it too.
                            activity.unregisterActivityResultHandler(handlerTokenize);
                            activity.unregisterActivityResultHandler(this);
                            dispatchEvent(ResponseCodes.EVENT_TYPE_THREE_D_SECURE_CANCELED, "null");
                            break;
                        }
                    }
                }
            }
        };

        yooKassa.setIntentHandlerListener(new Function1<Intent, Unit>() {
            @Override
            public Unit invoke(Intent intent) {
                // Registered OnActivityResultHandler for handling 3DS
                REQUEST_CODE_CONFIRM = activity.registerActivityResultHandler(handler3dSecure);
                activity.startActivityForResult(intent, REQUEST_CODE_CONFIRM);
                return null;
            }
        });

        yooKassa.setPaymentStatusListener(new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String eventName, String json) {
                // Final status path: everything is unregistered, then the event name and JSON from
                // YooKassa are passed to Lua unchanged.
                yooKassa.unregisterBroadcastReceiver();
                activity.unregisterActivityResultHandler(handlerTokenize);
                activity.unregisterActivityResultHandler(handler3dSecure);
                dispatchEvent(eventName, json);
                return null;
            }
        });

        // The receiver is registered before any activity starts, and the cancel and status paths
        // unregister it.
        yooKassa.registerBroadcastReceiver();
        // Registered OnActivityResultHandler for handling Payment Activity starts
        REQUEST_CODE_TOKENIZE = activity.registerActivityResultHandler(handlerTokenize);
        // Start Payment Activity
        Intent intent = yooKassa.startTokenization(value, currency, title, subtitle);
        // The code returned by registration is used here, so `handlerTokenize` recognizes this
        // activity's result.
        activity.startActivityForResult(intent, REQUEST_CODE_TOKENIZE);

        return 0;
    }

    /**
     * Takes the dispatcher from the current activity and builds the event on the Lua thread. The
     * string "null" marks a missing payload, so no `json` field is set. The `finally` block
     * releases `fListener` whether or not the listener threw, so each reference serves one event.
     */
    public void dispatchEvent(final String eventName, final String json) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Dispatch to Lua
        activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                CoronaLua.newEvent(L, eventName);
                if (!Objects.equals(json, "null")) {
                    L.pushString(json);
                    L.setField(-2, "json");
                }
                try {
                    CoronaLua.dispatchEvent(L, fListener, 0);
                } catch(Exception e) {
                    Log.e("plugin.yookassa", "Error dispatching event", e);
                } finally {
                    CoronaLua.deleteRef(runtime.getLuaState(), fListener);
                    fListener = CoronaLua.REFNIL;
                }
            }
        });
    }
}
