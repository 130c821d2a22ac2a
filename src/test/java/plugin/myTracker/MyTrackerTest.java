/*
 * Checks plugin.myTracker's purchase functions from Lua. Each call passes one store payload as
 * JSON text, and the test reads the purchase MyTracker queued last. For Google, only the declared
 * SKU and receipt fields survive, along with the signature and store name. Huawei builds a price
 * text and a quantity, RuStore maps state names to numbers, and Yookassa passes the SKU through
 * unchanged with the payment id as the order. Malformed input queues nothing or raises a Lua
 * error.
 */
package plugin.myTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ansca.corona.Launcher;
import com.my.tracker.MyTracker;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTrackerTest {
    /**
     * skuDetailsToken is not a SkuDetails property: the Google path drops it, while the Yookassa
     * test expects it kept.
     */
    private static final String SKU = "{\"productId\":\"gems_100\",\"type\":\"inapp\",\"title\":\"100 gems\",\"description\":\"Gems\","
            + "\"price\":\"99,00 RUB\",\"price_amount_micros\":99000000,\"price_currency_code\":\"RUB\",\"packageName\":\"game.app\","
            + "\"skuDetailsToken\":\"AEuhp4x\"}";
    private final Launcher host = new Launcher();

    /** Tracks through Lua: the function with one argument, a JSON text; returns the purchase MyTracker keeps. */
    private MyTracker.Purchase track(String function, String json) {
        // ... hands the pushed string to the function as its only argument.
        host.luaState.load("require('plugin.myTracker')." + function + "(...)", "=track");
        host.luaState.pushString(json);
        host.luaState.call(1, 0);
        List<MyTracker.Purchase> queue = MyTracker.getQueuedPurchases();
        // The newest queued purchase is taken as this call's. An empty queue makes get(-1) throw
        // IndexOutOfBoundsException.
        return queue.get(queue.size() - 1);
    }

    private static String quoted(String json) {
        // Nested payloads travel as JSON strings inside the outer object, so each is quoted as a
        // JSON string literal.
        return JSONObject.quote(json);
    }

    @Test
    public void googleKeepsDeclaredFieldsAndSignature() throws Exception {
        String receipt = "{\"orderId\":\"GPA.1\",\"packageName\":\"game.app\",\"productId\":\"gems_100\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":0,\"purchaseToken\":\"tok\",\"quantity\":1,\"acknowledged\":false,\"obfuscatedAccountId\":\"x\"}";
        MyTracker.Purchase purchase = track("trackPurchaseGoogleEvent",
                "{\"skuDetails\":" + quoted(SKU) + ",\"receipt\":" + quoted(receipt) + ",\"signature\":\"sig==\"}");
        assertEquals("gems_100", purchase.skuDetails().getString("productId"));
        assertFalse(purchase.skuDetails().has("skuDetailsToken"));
        assertEquals("GPA.1", purchase.purchaseData().getString("orderId"));
        assertFalse(purchase.purchaseData().has("obfuscatedAccountId"));
        assertEquals("sig==", purchase.signature());
        assertEquals("googleplay", purchase.params().get("purchaseStore"));
    }

    @Test
    public void huaweiBuildsPriceTextAndQuantity() throws Exception {
        String info = "{\"orderId\":\"H1\",\"packageName\":\"game.app\",\"productId\":\"gems_100\",\"productName\":\"100 gems\","
                + "\"purchaseTimeMillis\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"ht\",\"currency\":\"RUB\",\"price\":199}";
        String data = "{\"inAppPurchaseData\":" + quoted(info) + ",\"inAppPurchaseDataSignature\":\"hs\"}";
        MyTracker.Purchase purchase = track("trackPurchaseHuaweiEvent", "{\"originalResponse\":{\"message\":\"\",\"type\":\"purchase\","
                + "\"isError\":false,\"provider\":\"huawei\",\"data\":" + quoted(data) + ",\"name\":\"purchase\"}}");
        // The number 199 and currency RUB become the text "199 RUB". The payload has no quantity,
        // and 1 is expected.
        assertEquals("199 RUB", purchase.skuDetails().getString("price"));
        assertEquals(1, purchase.purchaseData().getInt("quantity"));
        assertEquals("H1", purchase.purchaseData().getString("orderId"));
        assertEquals("huawei", purchase.params().get("purchaseStore"));
    }

    @Test
    public void rustoreMapsThePurchaseState() throws Exception {
        String[] states = {"CANCELLED", "PENDING", "CONFIRMED"};
        for (int i = 0; i < states.length; i++) {
            String info = "{\"orderId\":\"R1\",\"productId\":\"gems_100\",\"productType\":\"CONSUMABLE\",\"invoiceId\":\"inv\","
                    + "\"amountLabel\":\"99 ₽\",\"currency\":\"RUB\",\"quantity\":2,\"purchaseState\":\"" + states[i] + "\"}";
            MyTracker.Purchase purchase = track("trackPurchaseRustoreEvent",
                    "{\"originalResponse\":{\"name\":\"purchase\",\"purchaseInfo\":" + quoted(info) + "}}");
            // (i + 1) % 3 maps CANCELLED to 1, PENDING to 2 and CONFIRMED to 0.
            assertEquals((i + 1) % 3, purchase.purchaseData().getInt("purchaseState"));
            // The payload has no packageName, yet this fixed name is expected in the purchase.
            assertEquals("day.r.z.survival.simulator.game", purchase.purchaseData().getString("packageName"));
            assertEquals(2, purchase.purchaseData().getInt("quantity"));
        }
    }

    @Test
    public void yookassaPassesSkuAsReceived() throws Exception {
        // The payment's id becomes orderId. The payment has no packageName, and the expected
        // "game.app" is the SKU's.
        String payment = "{\"id\":\"2d9e-000f\",\"status\":\"succeeded\",\"paid\":true}";
        MyTracker.Purchase purchase = track("trackPurchaseYookassaEvent", "{\"skuDetails\":" + quoted(SKU)
                + ",\"originalResponse\":{\"name\":\"Payment successful\",\"json\":" + quoted(payment) + "}}");
        assertEquals("AEuhp4x", purchase.skuDetails().getString("skuDetailsToken"));
        assertEquals("2d9e-000f", purchase.purchaseData().getString("orderId"));
        assertEquals("game.app", purchase.purchaseData().getString("packageName"));
    }

    @Test
    public void malformedJson() {
        // The queue size is taken first, because a call with 'null' payloads must leave it
        // unchanged.
        int queued = MyTracker.getQueuedPurchases().size();
        host.run("require('plugin.myTracker').trackPurchaseEvent('null', 'null', 'sig')");
        assertEquals(queued, MyTracker.getQueuedPurchases().size());
        // Broken JSON on the Google path must raise, so pcall gives false and not gives true.
        assertTrue((Boolean) host.eval("not pcall(require('plugin.myTracker').trackPurchaseGoogleEvent, '{not json')"));
    }
}
