/* Stand-in of the VK SDK 1.x (not served; a sign-in service and a social network API, not rebuilt). */
package com.vk.sdk.api;

public class VKError {
    public static final int VK_CANCELED = -102;

    public final int errorCode;
    public final String errorMessage;

    public VKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError (" + errorCode + "): " + errorMessage;
    }
}
