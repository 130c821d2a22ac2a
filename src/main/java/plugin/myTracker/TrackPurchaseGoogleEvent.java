/*
 * Reports a Google Play purchase to MyTracker from one JSON string on top of the Lua stack. Gson
 * parses the string into GooglePlayPurchaseModel. That model's SKU-details and receipt fields are
 * themselves JSON strings, so each is parsed again, and the signature comes from the same model.
 * As in the three-argument variant, the parsed models are re-serialized and turned into org.json
 * objects before the tracker call.
 */
package plugin.myTracker;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.my.tracker.MyTracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.myTracker.models.GooglePlayPurchaseModel;

public class TrackPurchaseGoogleEvent implements NamedJavaFunction {

    @Override
    public String getName() {
        return "trackPurchaseGoogleEvent";
    }

    @Override
    public int invoke(LuaState lua) {
        final String googlePlayPurchaseDataInJson = lua.toString(-1);
        try {
            Gson gson = new GsonBuilder().create();

            GooglePlayPurchaseModel response = gson.fromJson(googlePlayPurchaseDataInJson, GooglePlayPurchaseModel.class);
            // This is a second-level parse, because each field holds an embedded JSON document
            // rather than a nested object.
            SkuDetails skuDetails = gson.fromJson(response.getSkuDetails(), SkuDetails.class);
            ReceiptDetails receiptDetails = gson.fromJson(response.getReceipt(), ReceiptDetails.class);

            Map<String, String> map = Map.of("purchaseStore", "googleplay");

            String inAppPurchaseDataInJsonOut = gson.toJson(skuDetails);
            String purchaseDataInJsonOut = gson.toJson(receiptDetails);

            JSONObject inAppPurchaseDataJsonOut = new JSONObject(inAppPurchaseDataInJsonOut);
            JSONObject purchaseDataJsonOut = new JSONObject(purchaseDataInJsonOut);
            MyTracker.trackPurchaseEvent(inAppPurchaseDataJsonOut, purchaseDataJsonOut, response.getSignature(), map);
            Log.i("TAG_GOOGLETR", "GP AFTER: " + response + "map: " + map);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG_GOOGLETR", "exception: " + e);
        }

        // Nothing is pushed back to Lua; a JSONException is logged and the call still returns
        // zero.
        return 0;
    }
}
