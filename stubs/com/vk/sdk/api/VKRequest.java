/* Stand-in of the VK SDK 1.x (not served; a sign-in service and a social network API, not rebuilt). */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The API stand-in answers on the main thread with JSON made from the method and parameters it got. */
public class VKRequest {
    public enum HttpMethod { GET, POST }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    private final String methodName;
    private final VKParameters parameters;
    private final HttpMethod httpMethod;

    public VKRequest(String methodName, VKParameters parameters, HttpMethod httpMethod) {
        this.methodName = methodName;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    public void executeWithListener(VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject params = new JSONObject();
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                JSONObject response = new JSONObject().put("method", methodName)
                        .put("http_method", httpMethod.name()).put("params", params);
                listener.onComplete(new VKResponse(new JSONObject().put("response", response).toString()));
            } catch (JSONException e) {
                listener.onError(new VKError(-101, e.getMessage()));
            }
        });
    }
}
