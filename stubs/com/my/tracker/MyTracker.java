/* Small working replacement of MyTracker (not served): keeps each tracked purchase, queued as the SDK would queue it for sending, and logs it. */
package com.my.tracker;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class MyTracker {
    public record Purchase(JSONObject skuDetails, JSONObject purchaseData, String signature, Map<String, String> params) {
    }

    private static final List<Purchase> queue = new CopyOnWriteArrayList<>();

    private MyTracker() {
    }

    public static void trackPurchaseEvent(JSONObject skuDetails, JSONObject purchaseData, String signature, Map<String, String> params) {
        queue.add(new Purchase(skuDetails, purchaseData, signature, params));
        Log.i("MyTracker", "purchase queued: " + skuDetails + " " + purchaseData + " " + params);
    }

    /** The purchases queued for sending, oldest first. */
    public static List<Purchase> getQueuedPurchases() {
        return queue;
    }
}
