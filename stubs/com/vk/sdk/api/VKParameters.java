/* Stand-in of the VK SDK 1.x (not served; a sign-in service and a social network API, not rebuilt). */
package com.vk.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class VKParameters extends HashMap<String, Object> {
    public VKParameters() {
    }

    public VKParameters(Map<String, Object> parameters) {
        super(parameters);
    }
}
