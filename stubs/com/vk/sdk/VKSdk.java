/* Stand-in of the VK SDK 1.x (not served; a sign-in service and a social network API, not rebuilt). */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public final class VKSdk {
    /** The request code of the sign-in screen, assigned by the caller. */
    public static int VK_SDK_REQUEST_CODE;

    static VKSdkListener listener;
    static VKAccessToken accessToken;

    private VKSdk() {
    }

    public static void initialize(VKSdkListener sdkListener, String appId) {
        listener = sdkListener;
    }

    /** True when a saved token exists; the saved token, or none, becomes the current one. */
    public static boolean wakeUpSession() {
        Activity activity = VKUIHelper.getTopActivity();
        accessToken = activity == null ? null : VKAccessToken.load(activity);
        return accessToken != null;
    }

    /** Starts the sign-in screen from the top activity; with none yet, nothing starts. */
    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        Activity activity = VKUIHelper.getTopActivity();
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, SignInActivity.class)
                .putExtra("scope", scope), VK_SDK_REQUEST_CODE);
    }

    public static void authorize(String... scope) {
        authorize(scope, false, false);
    }

    public static boolean isLoggedIn() {
        return accessToken != null;
    }

    public static void logout() {
        accessToken = null;
        Activity activity = VKUIHelper.getTopActivity();
        if (activity != null) {
            VKAccessToken.remove(activity);
        }
    }

    public static VKAccessToken getAccessToken() {
        return accessToken;
    }

    /** The sign-in screen: signs in a local user with a token and user id made on this machine. */
    public static class SignInActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent()
                    .putExtra(VKAccessToken.ACCESS_TOKEN, UUID.randomUUID().toString())
                    .putExtra(VKAccessToken.USER_ID, String.valueOf(ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE))));
            finish();
        }
    }
}
