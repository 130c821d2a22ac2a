/*
 * Connects a Lua app running under Corona to a payment checkout SDK, exposing init,
 * getPaymentToken and startPayment as one Lua library. The three functions share static state:
 * shop credentials saved by init, one listener reference, the request codes for each launched
 * screen, and the payment method type from the last tokenization. Each Lua call starts an activity
 * for result and registers a handler for it, and the handler reports back as an event named
 * plugin.yookassa. Credentials are read when a screen is launched, so init has to run first, and
 * startPayment relies on a tokenization that has already finished.
 */
package com.pelvodor.yookassa;

import android.app.Activity;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.evtatia.sdk.kassa.payments.Checkout;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.GooglePayParameters;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	private static final String TAG = "ANDROID_YOOKASSA";
	private static final String EVENT_NAME = "plugin.yookassa";
	public static int REQUEST_CODE_TOKENIZE;
	public static int REQUEST_CODE_PAYMENT;
	// Registry reference to the one Lua callback shared by both flows, so a later getPaymentToken
	// or startPayment call replaces the callback of an earlier one.
	private static int _listener = CoronaLua.REFNIL;
	private static String _shopId;
	private static String _clientApplicationKey;
	private static String _authCenterClientId;
	private static Hashtable<String, String> _params;
	// Registers the instance for runtime lifecycle callbacks so that onExiting can release the
	// listener reference.
	public LuaLoader()
	{
		_listener = CoronaLua.REFNIL;
		CoronaEnvironment.addRuntimeListener(this);
	}

	@Override
	public int invoke(LuaState L)
	{
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]
				{
					new Init(),
					new GetPaymentToken(),
					new StartPayment()
				};

		// Argument 1 is the library name, which becomes the Lua table holding the three functions;
		// returning 1 hands back the module table that register leaves on the stack.
		String libName = L.toString(1);
		L.register(libName, luaFunctions);

		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {}

	@Override
	public void onStarted(CoronaRuntime runtime) {}

	@Override
	public void onSuspended(CoronaRuntime runtime) {}

	@Override
	public void onResumed(CoronaRuntime runtime) {}

	@Override
	public void onExiting(CoronaRuntime runtime)
	{
		// Releases the listener from the registry of the exiting Lua state and marks it as absent.
		CoronaLua.deleteRef(runtime.getLuaState(), _listener);
		_listener = CoronaLua.REFNIL;
	}

	// Builds an event table {name, isError, message} and dispatches it through the runtime task
	// dispatcher so the Lua state is touched only on the runtime thread; an exception raised
	// during dispatch is caught and dropped inside the task.
	public static void dispatchEvent(boolean isError, String message)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime)
			{
				LuaState L = runtime.getLuaState();
				CoronaLua.newEvent(L, EVENT_NAME);
				L.pushBoolean(isError);
				L.setField(-2, "isError");
				L.pushString(message);
				L.setField(-2, "message");
				try
				{
					CoronaLua.dispatchEvent(L, _listener, 0);
				}
				catch (Exception ignored)
				{
				}
			}
		});
	}

	// Payment method type of the last successful tokenization, passed to the confirmation intent;
	// it stays null until a tokenization succeeds.
	static PaymentMethodType _paymentMethodType;

	private static class Init implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "init";
		}

		@Override
		public int invoke(LuaState L)
		{
			// Argument 1 is a Lua table, and any missing key leaves its field null; each value is
			// cast to String.
			Hashtable<Object, Object> params = CoronaLua.toHashtable(L, 1);
			_shopId = (String) params.get("shopId");
			_clientApplicationKey = (String) params.get("clientApplicationKey");
			_authCenterClientId = (String) params.get("authCenterClientId");

			return 0;
		}
	}

	private static class GetPaymentToken implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "getPaymentToken";
		}

		@Override
		public int invoke(LuaState L)
		{
			Hashtable<Object, Object> params = CoronaLua.toHashtable(L, 1);
			// Only one Lua listener is held at a time. The previous reference is released before
			// argument 2 replaces it, and REFNIL means no listener.
			if (_listener != CoronaLua.REFNIL)
			{
				CoronaLua.deleteRef(L, _listener);
			}
			_listener = CoronaLua.newRef(L, 2);

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			// A LinkedHashSet keeps bank card before SBP in insertion order and drops duplicates.
			Set<PaymentMethodType> paymentMethodTypes = new LinkedHashSet<>();
			paymentMethodTypes.add(PaymentMethodType.BANK_CARD);
			paymentMethodTypes.add(PaymentMethodType.SBP);
			// The price is parsed as a decimal string, for example "149.90", and the currency is
			// looked up by its ISO 4217 code, for example "RUB"; Currency.getInstance throws on an
			// unknown code.
			Amount amount = new Amount(new BigDecimal((String) params.get("price")), Currency.getInstance((String) params.get("currency")));
			PaymentParameters paymentParameters = new PaymentParameters(
				amount,
				(String) params.get("title"),
				(String) params.get("subtitle"),
				_clientApplicationKey,
				_shopId,
				SavePaymentMethod.USER_SELECTS,
				paymentMethodTypes,
				null,
				null,
				null,
				new GooglePayParameters(),
				_authCenterClientId,
				(String) params.get("customerId")
			);

			// A handler is registered on every call, and its code is stored in a static field so
			// the lambda compares each result against the same code used to launch the screen.
			REQUEST_CODE_TOKENIZE = activity.registerActivityResultHandler((coronaActivity, requestCode, resultCode, intent) -> {
				Log.d(TAG, "handlerTokenize: requestCode=" + requestCode + ", resultCode=" + resultCode);
				if (requestCode == REQUEST_CODE_TOKENIZE)
				{
					switch (resultCode)
					{
						case Activity.RESULT_OK: {
							// The result is read and the Lua event is built on the runtime thread,
							// where the LuaState may be used.
							CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(runtime -> {
								try {
									LuaState currentL = runtime.getLuaState();
									
									// Stores the chosen method so a later startPayment can confirm
									// the payment with it.
									_paymentMethodType = Checkout.createTokenizationResult(intent).getPaymentMethodType();

									Hashtable<Object, Object> eventData = new Hashtable<>();
									eventData.put("name", EVENT_NAME);
									eventData.put("paymentMethodType", String.valueOf(_paymentMethodType));
									eventData.put("paymentToken", Checkout.createTokenizationResult(intent).getPaymentToken());
									eventData.put("isError", false);
									// The pushed table carries the method type as a string and the
									// payment token, and it is dispatched to the current listener.
									CoronaLua.pushHashtable(currentL, eventData);
									CoronaLua.dispatchEvent(currentL, _listener, 0);

								} catch (Exception e) {
									// Any failure while parsing or dispatching is reported as an
									// error event prefixed TOKENIZATION_ERROR, and only when a
									// listener exists.
									Log.e(TAG, "Exception in handler: " + e.getMessage(), e);
									if (_listener != CoronaLua.REFNIL) {
										Log.d(TAG, "Dispatching error event due to exception");
										dispatchEvent(true, "TOKENIZATION_ERROR: " + e.getMessage());
									}
								}
							});
							break;
						}
						case Activity.RESULT_CANCELED: {
							Log.d(TAG, "RESULT_CANCELED for TOKENIZE - handler was called");
							if (_listener != CoronaLua.REFNIL) {
								Log.d(TAG, "Dispatching canceled event for TOKENIZE");
								// A cancelled screen reaches Lua as an error event whose message
								// is CANCELED.
								dispatchEvent(true, "CANCELED");
							}
							break;
						}
						default: {
							Log.w(TAG, "Unknown resultCode for TOKENIZE: " + resultCode);
							if (_listener != CoronaLua.REFNIL) {
								// For example, resultCode 5 produces an error event with the
								// message "UNKNOWN_RESULT: 5".
								dispatchEvent(true, "UNKNOWN_RESULT: " + resultCode);
							}
							break;
						}
					}
				} else {
					// Results carrying any other request code are only logged.
					Log.d(TAG, "handlerTokenize: wrong requestCode: " + requestCode + " (expected " + REQUEST_CODE_TOKENIZE + ")");
				}
			});
			activity.startActivityForResult(Checkout.createTokenizeIntent(activity, paymentParameters), REQUEST_CODE_TOKENIZE);
			return 0;
		}
	}

	private static class StartPayment implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "startPayment";
		}

		@Override
		public int invoke(LuaState L)
		{
			Hashtable<Object, Object> params = CoronaLua.toHashtable(L, 1);
			if (_listener != CoronaLua.REFNIL)
			{
				CoronaLua.deleteRef(L, _listener);
			}
			_listener = CoronaLua.newRef(L, 2);

			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

			// Follows the tokenize pattern, with a separate request code so the two flows do not
			// read each other's results.
			REQUEST_CODE_PAYMENT = activity.registerActivityResultHandler((coronaActivity, requestCode, resultCode, intent) -> {
				Log.d(TAG, "handlerPayment: requestCode=" + requestCode + ", resultCode=" + resultCode);
				if (requestCode == REQUEST_CODE_PAYMENT) {
					switch (resultCode) {
						case Activity.RESULT_OK: {
							Log.d(TAG, "RESULT_OK for PAYMENT");
							if (_listener != CoronaLua.REFNIL) {
								Log.d(TAG, "Dispatching OK event for PAYMENT");
								// Success carries no data beyond isError false and the message OK.
								dispatchEvent(false, "OK");
							}
							break;
						}
						case Activity.RESULT_CANCELED: {
							Log.d(TAG, "RESULT_CANCELED for PAYMENT - handler was called");
							if (_listener != CoronaLua.REFNIL) {
								Log.d(TAG, "Dispatching canceled event for PAYMENT");
								dispatchEvent(true, "CANCELED");
							}
							break;
						}
						default: {
							Log.w(TAG, "Unknown resultCode for PAYMENT: " + resultCode);
							if (_listener != CoronaLua.REFNIL) {
								dispatchEvent(true, "UNKNOWN_RESULT: " + resultCode);
							}
							break;
						}
					}
				} else {
					Log.d(TAG, "handlerPayment: wrong requestCode: " + requestCode + " (expected " + REQUEST_CODE_PAYMENT + ")");
				}
			});
			
			// Confirms the payment at confirmationUrl, using the stored method type together with
			// the credentials from init.
			activity.startActivityForResult(
				Checkout.createConfirmationIntent(
					activity,
					(String) params.get("confirmationUrl"),
					_paymentMethodType,
					_clientApplicationKey,
					_shopId
				),
				REQUEST_CODE_PAYMENT
			);
			return 0;
		}
	}
}
