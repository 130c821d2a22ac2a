/*
 * Reads three strings from the Lua stack and reports them to MyTracker as a Google Play purchase:
 * SKU details JSON, purchase data JSON and a signature. Gson parses both JSON strings into
 * SkuDetails and ReceiptDetails and then writes them back out, so only the fields those classes
 * map reach the tracker. The signature is passed through unchanged.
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

public class TrackPurchaseEvent implements NamedJavaFunction {

    @Override
    public String getName() {
        return "trackPurchaseEvent";
    }

    @Override
    public int invoke(LuaState lua) {
        // Index -1 is the top of the stack, so -3, -2 and -1 read the first, second and third Lua
        // arguments in call order.
        final String inAppPurchaseDataInJson = lua.toString(-3);
        final String purchaseDataInJson = lua.toString(-2);
        final String signature = lua.toString(-1);

        try {
            Gson gson = new GsonBuilder().create();
            SkuDetails skuDetails = gson.fromJson(inAppPurchaseDataInJson, SkuDetails.class);
            ReceiptDetails receiptDetails = gson.fromJson(purchaseDataInJson, ReceiptDetails.class);

            Map<String, String> map = Map.of("purchaseStore", "googleplay");

            String inAppPurchaseDataInJsonOut = gson.toJson(skuDetails);
            String purchaseDataInJsonOut = gson.toJson(receiptDetails);

            // MyTracker takes org.json objects, so the Gson output is parsed a second time into
            // JSONObject.
            JSONObject inAppPurchaseDataJsonOut = new JSONObject(inAppPurchaseDataInJsonOut);
            JSONObject purchaseDataJsonOut = new JSONObject(purchaseDataInJsonOut);
            MyTracker.trackPurchaseEvent(inAppPurchaseDataJsonOut, purchaseDataJsonOut, signature, map);
            Log.d("TAG_ALLTR", "GP AFTER: " + inAppPurchaseDataInJsonOut + " === " + purchaseDataInJsonOut + " === map: " + map);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG_ALLTR", "exception: " + e);
        }

        // Zero results go back to Lua on every path; a JSONException is only logged.
        return 0;
    }
}
