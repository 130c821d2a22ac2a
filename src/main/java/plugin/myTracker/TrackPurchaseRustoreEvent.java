/*
 * Reports a RuStore purchase to MyTracker from one JSON string on the Lua stack. The response's
 * purchaseInfo field is a nested JSON string, parsed into RustorePurchaseInfo. Its fields fill new
 * ReceiptDetails and SkuDetails objects, which use a fixed package name. Both objects are
 * serialized and passed with an empty signature, after getPurchaseState turns the textual purchase
 * state into a number.
 */
package plugin.myTracker;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.my.tracker.MyTracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.myTracker.models.RustorePurchaseInfo;
import plugin.myTracker.models.RustorePurchaseResponse;

public class TrackPurchaseRustoreEvent implements NamedJavaFunction {

    @Override
    public String getName() {
        return "trackPurchaseRustoreEvent";
    }

    @Override
    public int invoke(LuaState lua) {
        final String fullResponse = lua.toString(-1);
        try {
            Gson gson = new GsonBuilder().create();
            RustorePurchaseResponse response = gson.fromJson(fullResponse, RustorePurchaseResponse.class);
            Map<String, String> map = Map.of("purchaseStore", "rustore");

            // The purchase time is the device clock in epoch milliseconds at the moment of this
            // call, not a time read from the response.
            long purchaseTime = new Date().getTime();

            RustorePurchaseInfo info = gson.fromJson(response.getOriginalResponse().getPurchaseInfo(), RustorePurchaseInfo.class);

            // Quantity comes from the purchase info, while the token is empty and the flag is
            // false.
            ReceiptDetails receipt = new ReceiptDetails(info.getOrderId(), "day.r.z.survival.simulator.game", info.getProductId(),
                    purchaseTime, getPurchaseState(info.getPurchaseState()), "", info.getQuantity(), false);

            // The invoice id fills the first field, and the store's amount label is passed as
            // given.
            SkuDetails skuDetails = new SkuDetails(info.getInvoiceId(), "", info.getProductId(), info.getProductType(), "day.r.z.survival.simulator.game",
                    info.getAmountLabel(), 0L, info.getCurrency());

            String skuDetailsJson = gson.toJson(skuDetails);
            String receiptJson = gson.toJson(receipt);
            MyTracker.trackPurchaseEvent(new JSONObject(skuDetailsJson), new JSONObject(receiptJson), "", map);

            Log.i("TAG_RUSTORETR", "RUSTORE AFTER: " + response + "map: " + map);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG_RUSTORETR", "exception: " + e);
        }

        return 0;
    }

    /**
     * Maps "CANCELLED" to 1, "PENDING" to 2 and every other string to 0, since there is no default
     * branch and the initial 0 stands. A null argument makes the string switch throw
     * NullPointerException.
     */
    private int getPurchaseState(String purchaseState) {
        int result = 0;
        switch (purchaseState) {
            case "CANCELLED":
                result = 1;
                break;
            case "PENDING":
                result = 2;
        }
        return result;
    }
}
