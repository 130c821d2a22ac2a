/* Stand-in of the VK SDK 1.x (not served; a sign-in service and a social network API, not rebuilt). */
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class VKAccessToken {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String USER_ID = "user_id";
    private static final String PREFERENCES = "vk_sdk";

    /**
     * The SDK's token also keeps its lifetime and secret; this stub keeps only these two, so a
     * token here never expires.
     */
    public final String accessToken;
    public final String userId;

    public VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    void save(Context context) {
        preferences(context).edit().putString(ACCESS_TOKEN, accessToken).putString(USER_ID, userId).apply();
    }

    static VKAccessToken load(Context context) {
        SharedPreferences preferences = preferences(context);
        String token = preferences.getString(ACCESS_TOKEN, null);
        return token == null ? null : new VKAccessToken(token, preferences.getString(USER_ID, null));
    }

    static void remove(Context context) {
        preferences(context).edit().clear().apply();
    }
}
