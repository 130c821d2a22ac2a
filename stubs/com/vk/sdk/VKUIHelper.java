/* Stand-in of the VK SDK 1.x (not served; a sign-in service and a social network API, not rebuilt). */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public final class VKUIHelper {
    private static Activity topActivity;

    private VKUIHelper() {
    }

    public static void onCreate(Activity activity) {
        topActivity = activity;
    }

    public static void onResume(Activity activity) {
        topActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    /** A sign-in result: RESULT_OK with a token and user id saves the token; anything else is a denial. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != VKSdk.VK_SDK_REQUEST_CODE || VKSdk.listener == null) {
            return;
        }
        String token = data == null ? null : data.getStringExtra(VKAccessToken.ACCESS_TOKEN);
        String userId = data == null ? null : data.getStringExtra(VKAccessToken.USER_ID);
        if (resultCode == Activity.RESULT_OK && token != null && userId != null) {
            VKSdk.accessToken = new VKAccessToken(token, userId);
            VKSdk.accessToken.save(activity);
            VKSdk.listener.onReceiveNewToken(VKSdk.accessToken);
        } else {
            VKSdk.listener.onAccessDenied(new VKError(VKError.VK_CANCELED, "User authorization failed"));
        }
    }
}
