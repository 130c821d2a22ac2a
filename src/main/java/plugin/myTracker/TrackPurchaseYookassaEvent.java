/*
 * Reports a YooKassa payment to MyTracker from one JSON string on the Lua stack. The SKU details
 * and the payment arrive as separate embedded JSON strings. A ReceiptDetails is built from the
 * payment's id plus the SKU's package name and product id. The original SKU JSON, not a
 * re-serialized copy, is sent with that receipt, an empty signature and the store tagged yookassa.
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

import plugin.myTracker.models.YookassaPurchaseResponse;
import plugin.myTracker.models.YookassaReceiptDetails;

public class TrackPurchaseYookassaEvent implements NamedJavaFunction {

    @Override
    public String getName() {
        return "trackPurchaseYookassaEvent";
    }

    @Override
    public int invoke(LuaState lua) {
        final String fullResponse = lua.toString(-1);
        try {
            Gson gson = new GsonBuilder().create();
            YookassaPurchaseResponse response = gson.fromJson(fullResponse, YookassaPurchaseResponse.class);
            Map<String, String> map = Map.of("purchaseStore", "yookassa");

            long purchaseTime = new Date().getTime();

            // These SKU details are parsed only to supply the package name and product id for the
            // receipt.
            SkuDetails skuDetails = gson.fromJson(response.getSkuDetails(), SkuDetails.class);

            YookassaReceiptDetails receiptDetails = gson.fromJson(response.getOriginalResponse().getJson(), YookassaReceiptDetails.class);

            // The time is the current device clock, with state 0, an empty token, quantity 1 and
            // the flag false.
            ReceiptDetails receipt = new ReceiptDetails(receiptDetails.getId(), skuDetails.getPackageName(),
                    skuDetails.getProductId(),
                    purchaseTime, 0, "", 1, false);

            String receiptJson = gson.toJson(receipt);
            MyTracker.trackPurchaseEvent(new JSONObject(response.getSkuDetails()), new JSONObject(receiptJson), "", map);

            Log.d("TAG_YOOKASSATR", "Yookassa AFTER: " + response + "map: " + map);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG_YOOKASSATR", "exception: " + e);
        }
        // Zero results are returned to Lua whether or not the tracker call succeeded.
        return 0;
    }
}
