/* Stand-in of the VK SDK 1.x (not served; a sign-in service and a social network API, not rebuilt). */
package com.vk.sdk.api;

public class VKResponse {
    public final String responseString;

    public VKResponse(String responseString) {
        this.responseString = responseString;
    }
}
