/*
 * Bridges the VK Android SDK to Corona Lua. When the library is required, it registers a table of
 * functions that initialize the SDK, start and end authorization, report session state and send
 * API calls. init must run before login, since authorization and token renewal reuse the
 * permissions it stores. A login listener is held as a Lua registry reference, shared between
 * login and the SDK listener, and is called once and released when a session becomes available.
 * SDK callbacks send their Lua work to the runtime thread through the activity's task dispatcher,
 * and runtime lifecycle events keep the SDK's UI helper in step with the activity.
 */
package plugin.vk;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.dialogs.VKCaptchaDialog;

import java.util.HashMap;
import java.util.Map;

// Lua library loader for the VK plugin.
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

	// Registry reference to the Lua function called when login completes
	private int functionRef = CoronaLua.REFNIL;

	// Holds current runtime
	private CoronaRuntime currentRuntime;

	// Permissions
	private String[] permissions;

	/**
	 * Registering in the constructor lets the lifecycle callbacks below reach this instance, so
	 * onStarted can attach the SDK UI helper before any Lua call needs it.
	 */
	public LuaLoader() {
		CoronaEnvironment.addRuntimeListener(this);
	}

	@Override
	public int invoke(LuaState L) {

		// Each wrapper supplies the Lua name under which its method appears in the library table.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new InitWrapper(),
			new LoginWrapper(),
			new LogoutWrapper(),
			new IsLoggedInWrapper(),
			new GetUserIdWrapper(),
			new ShowShareDialogWrapper(),
			new RequestWrapper(),
			new ProcessOpenURLWrapper()
		};

		// Index 1 holds the module name passed by require, so the functions are registered in a
		// table of that name.
		String libName = L.toString(1);
		L.register(libName, luaFunctions);

		// Returning 1 hands the library table left on the stack by register back as the result of
		// require.
		return 1;
    }

	@Override
	public void onLoaded(CoronaRuntime runtime) { }

	@Override
	public void onStarted(CoronaRuntime runtime) {
		// Every lifecycle callback refreshes currentRuntime, which the token callbacks and
		// onExiting use to reach the Lua state.
		currentRuntime = runtime;
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		VKUIHelper.onCreate(activity);
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
		currentRuntime = runtime;
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
		currentRuntime = runtime;
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		VKUIHelper.onResume(activity);
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
		currentRuntime = runtime;
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		VKUIHelper.onDestroy(activity);

		// Check that the login Lua-callback is still on the registry
		// and delete it.
		if (functionRef != CoronaLua.REFNIL) {
			// Releasing an unclaimed login listener at exit frees its registry slot, and resetting
			// to REFNIL stops later checks from using a stale reference.
			LuaState L = currentRuntime.getLuaState();
			L.unref(LuaState.REGISTRYINDEX, functionRef);
			functionRef = CoronaLua.REFNIL;
		}
	}

	// JNLua module wrapper for init() requires the name of the init function.
	private class InitWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			return init(L);
		}
	}

	/**
	 * init(appId, permissions) raises a Lua error through checkString and checkJavaObject when the
	 * arguments have the wrong types. It does nothing when no activity exists.
	 */
	public int init(LuaState L) {
		Log.d("plugin.vk", "init");
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {

			String app_id = L.checkString(1);
			// The permissions are kept in a field because login and onTokenExpired pass them to
			// authorize later. Until init succeeds, the field stays null.
			permissions = L.checkJavaObject(2, String[].class);

			if (app_id != null && permissions != null) {
				// sdkListener receives the captcha, token and access-denied events for the whole
				// session.
				VKSdk.initialize(sdkListener, app_id);
			} else {
				Log.d("plugin.vk", "init: app_id and permissions are required.");
			}
		}

		return 0;
	}


	// JNLua module wrapper for login() requires the name of the function.
	private class LoginWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "login";
		}

		@Override
		public int invoke(LuaState L) {
			return login(L);
		}
	}

	// Forwards the authorization activity result to the VK SDK
	private static class ResultHandler implements CoronaActivity.OnActivityResultHandler {
		public ResultHandler() { }

		public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {
			Log.d("plugin.vk", "onHandleActivityResult");
			// Unregistering before forwarding makes the handler one-shot, so each authorization
			// needs its own registration, as login provides.
			activity.unregisterActivityResultHandler(this);
			VKUIHelper.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public int login(LuaState L) {
		Log.d("plugin.vk", "login");
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {

			// Check for optional login-completion listener; one still pending is released first.
			if (functionRef != CoronaLua.REFNIL) {
				L.unref(LuaState.REGISTRYINDEX, functionRef);
			}
			functionRef = CoronaLua.REFNIL;
			// A non-function first argument simply leaves no listener, so login also works without
			// a callback.
			if (L.isFunction(1)) {
				L.pushValue(1);
				functionRef = L.ref(LuaState.REGISTRYINDEX);
			}

			boolean revokeAccess = false;
			boolean forceOAuth = false;

			// Check for optional options table
			if (L.isTable(2)) {
				L.getField(2, "revokeAccess");
				revokeAccess = L.toBoolean(-1);
				L.pop(1);
				L.getField(2, "forceOAuth");
				forceOAuth = L.toBoolean(-1);
				L.pop(1);
			}

			// When a stored session can be resumed, the listener runs at once with no arguments,
			// inside the login call itself, and is released, so no SDK token callback is awaited.
			if (VKSdk.wakeUpSession()) {
				Log.d("plugin.vk", "login: already logged in");

				if (functionRef != CoronaLua.REFNIL) {
					L.rawGet(LuaState.REGISTRYINDEX, functionRef);
					L.call(0, 0);
					L.unref(LuaState.REGISTRYINDEX, functionRef);
					functionRef = CoronaLua.REFNIL;
				}
			} else {
				Log.d("plugin.vk", "login: authorizing");

				// The code the activity assigns is written into the SDK's request code so that the
				// authorization result is routed back through this ResultHandler.
				int requestCode = activity.registerActivityResultHandler(new ResultHandler());
				VKSdk.VK_SDK_REQUEST_CODE = requestCode;

				VKSdk.authorize(permissions, revokeAccess, forceOAuth);
			}
		}

		return 0;
	}


	// JNLua module wrapper for logout() requires the name of the function.
	private class LogoutWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "logout";
		}

		@Override
		public int invoke(LuaState L) {
			return logout(L);
		}
	}

	public int logout(LuaState L) {
		Log.d("plugin.vk", "logout");
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			// Logout is only requested when the SDK reports a session; otherwise the call just
			// logs.
			if (VKSdk.isLoggedIn()) {
				VKSdk.logout();
			} else {
				Log.d("plugin.vk", "logout: authorization required.");
			}
		}

		return 0;
	}


	// JNLua module wrapper for isLoggedIn() requires the name of the function.
	private class IsLoggedInWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "isLoggedIn";
		}

		@Override
		public int invoke(LuaState L) {
			return isLoggedIn(L);
		}
	}

	public int isLoggedIn(LuaState L) {
		Log.d("plugin.vk", "isLoggedIn");
		int result = 0;
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			// One boolean is returned when an activity exists; without an activity nothing is
			// pushed and the Lua call yields no value.
			L.pushBoolean(VKSdk.isLoggedIn());
			result = 1;
		}
		return result;
	}


	// JNLua module wrapper for getUserId() requires the name of the function.
	private class GetUserIdWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getUserId";
		}

		@Override
		public int invoke(LuaState L) {
			return getUserId(L);
		}
	}

	public int getUserId(LuaState L) {
		Log.d("plugin.vk", "getUserId");
		int result = 0;
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			if (VKSdk.isLoggedIn()) {
				// The token holds userId as a string, which is parsed and pushed as a Lua integer;
				// nil is pushed when there is no session, so one value is returned whenever an
				// activity exists.
				int userId = Integer.parseInt(VKSdk.getAccessToken().userId);
				L.pushInteger(userId);
			} else {
				L.pushNil();
				Log.d("plugin.vk", "getUserId: authorization required.");
			}
			result = 1;
		}

		return result;
	}


	// VKSdkListener
	private final VKSdkListener sdkListener = new VKSdkListener() {
		@Override
		public void onCaptchaError(VKError captchaError) {
			Log.d("plugin.vk", "onCaptchaError");
			new VKCaptchaDialog(captchaError).show();
		}

		@Override
		public void onTokenExpired(VKAccessToken expiredToken) {
			Log.d("plugin.vk", "onTokenExpired");
			// An expired token starts a fresh authorization with the permissions stored by init,
			// using the overload without revoke or force options.
			VKSdk.authorize(permissions);
		}

		@Override
		public void onAccessDenied(VKError authorizationError) {
			Log.d("plugin.vk", "onAccessDenied");
			// The error text is shown in a plain alert on the helper's top activity. The Lua
			// listener is not called here, so it stays registered until a later login replaces it
			// or the runtime exits.
			new AlertDialog.Builder(VKUIHelper.getTopActivity())
				.setMessage(authorizationError.toString())
				.show();
		}

		@Override
		public void onReceiveNewToken(VKAccessToken newToken) {
			Log.d("plugin.vk", "onReceiveNewToken");

			// The login callback fires at most once, on the runtime thread: it is called with no
			// arguments and then released.
			CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(runtime -> {
				if (functionRef != CoronaLua.REFNIL) {
					LuaState L = currentRuntime.getLuaState();

					L.rawGet(LuaState.REGISTRYINDEX, functionRef);
					L.call(0, 0);
					L.unref(LuaState.REGISTRYINDEX, functionRef);
					functionRef = CoronaLua.REFNIL;
				}
			});
		}

		@Override
		public void onAcceptUserToken(VKAccessToken token) {
			Log.d("plugin.vk", "onAcceptUserToken");

			// Same one-shot delivery as in onReceiveNewToken, here for a token the SDK accepts.
			CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(runtime -> {
				if (functionRef != CoronaLua.REFNIL) {
					LuaState L = currentRuntime.getLuaState();

					L.rawGet(LuaState.REGISTRYINDEX, functionRef);
					L.call(0, 0);
					L.unref(LuaState.REGISTRYINDEX, functionRef);
					functionRef = CoronaLua.REFNIL;
				}
			});
		}
	};


	// JNLua module wrapper for showShareDialog() requires the name of the function.
	private class ShowShareDialogWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showShareDialog";
		}

		@Override
		public int invoke(LuaState L) {
			return showShareDialog(L);
		}
	}

	public int showShareDialog(LuaState L) {
		Log.d("plugin.vk", "showShareDialog is not implemented on Android.");

		// The call only logs and returns no values to Lua.
		CoronaEnvironment.getCoronaActivity();

		return 0;
	}


	// JNLua module wrapper for request() requires the name of the function.
	private class RequestWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "request";
		}

		@Override
		public int invoke(LuaState L) {
			return request(L);
		}
	}

	public int request(LuaState L) {
		Log.d("plugin.vk", "request");
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {

			if (VKSdk.isLoggedIn()) {
				// Two call shapes are accepted: request(method, params, listener) and
				// request(method, params, httpMethod, listener). Any other shape, or a call
				// without a session, only logs.
				if (L.isString(1) && L.isTable(2) && ((L.isString(3) && L.isFunction(4)) || L.isFunction(3))) {
					String method = L.checkString(1);
					Map<String, Object> params = luaTableToMap(L, 2);

					String httpMethodName = "GET";
					// For request("users.get", {user_ids = 1}, fn), the listener stays at index 3
					// and the method is GET; request("wall.post", {message = "hi"}, "POST", fn)
					// moves it to index 4.
					int listenerInd = 3;
					if (L.isString(3)) {
						httpMethodName = L.checkString(3);
						listenerInd = 4;
					}

					// Each request holds its own listener reference, separate from functionRef, so
					// several requests can be in flight at once, each releasing its reference
					// after its single callback.
					int listenerRef = CoronaLua.REFNIL;
					if (L.isFunction(listenerInd)) {
						L.pushValue(listenerInd);
						listenerRef = L.ref(LuaState.REGISTRYINDEX);
					}

					final LuaState luaState = L;
					final int listenerRef_ = listenerRef;

					VKRequest.HttpMethod httpMethod = VKRequest.HttpMethod.GET;
					// Any method string other than exactly "POST", including "post", falls back to
					// GET.
					if (httpMethodName.equals("POST")) {
						httpMethod = VKRequest.HttpMethod.POST;
					}

					VKParameters p;
					// An empty map uses the no-argument constructor.
					if (!params.isEmpty()) {
						p = new VKParameters(params);
					} else {
						p = new VKParameters();
					}

					VKRequest request = new VKRequest(method, p, httpMethod);

					request.executeWithListener(new VKRequest.VKRequestListener() {
						@Override
						public void onComplete(VKResponse response) {
							Log.d("plugin.vk", "request onComplete");
							activity.getRuntimeTaskDispatcher().send(runtime -> {
								if (listenerRef_ != CoronaLua.REFNIL) {
									luaState.rawGet(LuaState.REGISTRYINDEX, listenerRef_);

									// On success the listener receives a table with isError false,
									// an empty errorMessage and response holding the raw response
									// string.
									luaState.newTable(0, 3);
									int tInd = luaState.getTop();

									luaState.pushBoolean(false);
									luaState.setField(tInd, "isError");

									luaState.pushString("");
									luaState.setField(tInd, "errorMessage");

									luaState.pushString(response.responseString);
									luaState.setField(tInd, "response");

									luaState.call(1, 0);
									luaState.unref(LuaState.REGISTRYINDEX, listenerRef_);
								}
							});
						}

						@Override
						public void onError(VKError error) {
							Log.d("plugin.vk", "request onError");
							activity.getRuntimeTaskDispatcher().send(runtime -> {
								if (listenerRef_ != CoronaLua.REFNIL) {
									luaState.rawGet(LuaState.REGISTRYINDEX, listenerRef_);

									// On error the table has isError true, errorMessage from the
									// VKError's text and an empty response, so Lua code can branch
									// on isError alone.
									luaState.newTable(0, 3);
									int tInd = luaState.getTop();

									luaState.pushBoolean(true);
									luaState.setField(tInd, "isError");

									luaState.pushString(error.toString());
									luaState.setField(tInd, "errorMessage");

									luaState.pushString("");
									luaState.setField(tInd, "response");

									luaState.call(1, 0);
									luaState.unref(LuaState.REGISTRYINDEX, listenerRef_);
								}
							});
						}
					});
				} else {
					Log.d("plugin.vk", "request: malformed arguments.");
				}
			} else {
				Log.d("plugin.vk", "request: authorization required.");
			}
		}

		return 0;
	}


	// JNLua module wrapper for processOpenURL() requires the name of the function.
	private class ProcessOpenURLWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "processOpenURL";
		}

		@Override
		public int invoke(LuaState L) {
			return processOpenURL(L);
		}
	}

	public int processOpenURL(LuaState L) {
		// Nothing to do on Android
		Log.d("plugin.vk", "processOpenURL is not needed on Android.");
		// Returns no values, so the Lua call yields nothing.
		return 0;
	}

	// This will make a Lua-table a HashMap.
	private Map<String, Object> luaTableToMap(LuaState L, int tableIndex) {
		L.checkType(tableIndex, LuaType.TABLE);
		Map<String, Object> m = new HashMap<>();

		// The pop(1) in the update removes only the value and leaves the key for next. Because
		// continue also runs it, skipped entries keep the stack balanced.
		for (L.pushNil(); L.next(tableIndex); L.pop(1)) {
			String keyStr = null;
			LuaType keyType = L.type(-2);
			switch (keyType) {
				case STRING:
					keyStr = L.toString(-2);
					break;
				case NUMBER:
					// Reading the number key with toInteger leaves it unchanged on the stack,
					// where next needs it to continue the walk.
					keyStr = Integer.toString(L.toInteger(-2));
					break;
				default:
					break;
			}

			if (keyStr == null) {
				continue;
			}

			LuaType type = L.type(-1);
			switch (type) {
				case STRING:
					m.put(keyStr, L.toString(-1));
					break;
				case NUMBER:
					// Numeric values are stored as Integer objects, so a value such as {count = 5}
					// reaches VKParameters as the Integer 5.
					m.put(keyStr, L.toInteger(-1));
					break;
				case BOOLEAN:
					m.put(keyStr, L.toBoolean(-1));
					break;
				default:
					break;
			}
		}

		return m;
	}
}
