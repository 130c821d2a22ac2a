/*
 * Reports a Huawei purchase to MyTracker from one JSON string on the Lua stack. The response is
 * unwrapped in three Gson passes, each reading a string field that holds the next JSON layer. The
 * innermost purchase info is copied into new SkuDetails and ReceiptDetails objects. Those objects
 * are serialized and handed to the tracker with an empty signature and the store tagged as huawei.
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

import plugin.myTracker.models.HuaweiPurchaseInfo;
import plugin.myTracker.models.HuaweiPurchaseResponse;
import plugin.myTracker.models.HuaweiResponseModel;

public class TrackPurchaseHuaweiEvent implements NamedJavaFunction {

    @Override
    public String getName() {
        return "trackPurchaseHuaweiEvent";
    }

    @Override
    public int invoke(LuaState lua) {
        final String fullResponse = lua.toString(-1);
        Log.i("TAG_HUAWEITRACKER", "fullResponse DATA: " + fullResponse);
        try {
            Gson gson = new GsonBuilder().create();
            HuaweiPurchaseResponse response = gson.fromJson(fullResponse, HuaweiPurchaseResponse.class);
            Map<String, String> map = Map.of("purchaseStore", "huawei");

            // originalResponse.data is itself a JSON string, and its inAppPurchaseData field is
            // JSON again, hence the chained fromJson calls.
            HuaweiResponseModel responseModel = gson.fromJson(response.getOriginalResponse().getData(), HuaweiResponseModel.class);
            HuaweiPurchaseInfo info = gson.fromJson(responseModel.getInAppPurchaseData(), HuaweiPurchaseInfo.class);

            // The price label joins price and currency with a space, so price 99 and currency RUB
            // give "99 RUB". The provider goes in the slot where the RuStore variant passes a
            // product type, and the numeric field is fixed at 0L.
            SkuDetails skuDetails = new SkuDetails(info.getProductName(), "", info.getProductId(), response.getOriginalResponse().getProvider(), info.getPackageName(),
                    info.getPrice() + " " + info.getCurrency(), 0L, info.getCurrency());

            // Quantity is fixed at 1 and the flag at false; order id, time, state and token come
            // straight from the Huawei purchase info.
            ReceiptDetails receipt = new ReceiptDetails(info.getOrderId(), info.getPackageName(), info.getProductId(), info.getPurchaseTimeMillis(),
                    info.getPurchaseState(), info.getPurchaseToken(), 1, false);

            String skuDetailsJson = gson.toJson(skuDetails);
            String receiptJson = gson.toJson(receipt);
            MyTracker.trackPurchaseEvent(new JSONObject(skuDetailsJson), new JSONObject(receiptJson), "", map);

            Log.i("TAG_HUAWEITR", "RUSTORE AFTER: " + response + "map: " + map);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG_HUAWEITR", "exception: " + e);
        }

        return 0;
    }
}
