/*
 * Robolectric tests that run the plugin.yookassa Lua module against a local PaymentsApiServer and
 * check the event its payment callback stores in the Lua global event. launch keeps the server in
 * api, passes its base URL through a system property, then inits the plugin and starts one
 * payment. awaitEvent pumps until that event appears. paidAtTokenizing must be called before
 * launch, because it sets how started activities answer. The api field is what the @After method
 * stops, so a test that swaps servers must leave the live one there.
 */
package plugin.yookassa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ansca.corona.Launcher;
import com.google.gson.JsonObject;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payments.api.PaymentsApiServer;
import ru.evtatia.sdk.kassa.payments.Checkout;
import ru.evtatia.sdk.kassa.payments.TokenizeActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final Launcher host = new Launcher();
    private PaymentsApiServer api;

    private void launch(PaymentsApiServer server) {
        api = server;
        System.setProperty("yookassa.baseUrl", api.baseUrl());
        host.run("yk = require('plugin.yookassa'); yk.init('api-key', '1001', 'sdk-key', 'client', '1', 'customer')"
                + "; yk.startPayment('RUB', '199.00', 'Gems', '100 gems', 'Gem pack', '1', 'player@example.test', function(e) event = e end)");
    }

    private void start(PaymentsApiServer server) {
        launch(server);
        awaitEvent();
    }

    private void awaitEvent() {
        // At most 100 rounds of pump(100), stopping early once event is set; if it never comes,
        // the loop just ends and the assertions see nil.
        for (int i = 0; i < 100 && host.eval("event") == null; i++) {
            host.pump(100);
        }
    }

    /** Paid at tokenizing, by the test: the payment screen gives a token; 3-D Secure then answers as given. */
    private void paidAtTokenizing(int confirmationResult) {
        host.results = intent -> intent.getComponent().getClassName().equals(TokenizeActivity.class.getName())
                ? new ActivityResult(Activity.RESULT_OK, new Intent().putExtra(Checkout.EXTRA_PAYMENT_TOKEN, "tok-1"))
                : new ActivityResult(confirmationResult, null);
    }

    @After
    public void stop() {
        // Every test calls launch first, so api is set here; in the reconnect test it holds the
        // second server, which is the one still running.
        api.stop();
    }

    @Test
    public void unpaidTokenIsCanceled() throws Exception {
        start(new PaymentsApiServer(0));
        assertEquals("Token canceled", host.eval("event.name"));
        assertNull(host.eval("event.json"));
        // The response code constant is the same string as the event name checked in
        // succeededPayment.
        assertEquals("Payment successful", host.eval("yk.responseCodes().EVENT_TYPE_PAYMENT_SUCCESSFUL"));
    }

    @Test
    public void paymentIsCreatedConfirmedAndPolled() throws Exception {
        paidAtTokenizing(Activity.RESULT_OK);
        start(new PaymentsApiServer(0));
        assertEquals("Payment canceled", host.eval("event.name"));
        assertTrue(((String) host.eval("event.json")).contains("\"canceled\""));

        // The first body the server received is the purchase; its fields come from the
        // startPayment arguments, e.g. '199.00' as the amount value, 'Gem pack' as the description
        // and '1' as the item's vat_code.
        JsonObject purchase = api.received().get(0);
        assertEquals("tok-1", purchase.get("payment_token").getAsString());
        assertEquals("199.00", purchase.getAsJsonObject("amount").get("value").getAsString());
        assertTrue(purchase.get("capture").getAsBoolean());
        assertEquals("Gem pack", purchase.get("description").getAsString());
        JsonObject receipt = purchase.getAsJsonObject("receipt");
        assertEquals("player@example.test", receipt.getAsJsonObject("customer").get("email").getAsString());
        assertEquals("1", receipt.getAsJsonArray("items").get(0).getAsJsonObject().get("vat_code").getAsString());
    }

    @Test
    public void succeededPayment() throws Exception {
        paidAtTokenizing(Activity.RESULT_OK);
        start(new PaymentsApiServer(0) {
            @Override
            protected String status(JsonObject payment) {
                return "succeeded";
            }
        });
        assertEquals("Payment successful", host.eval("event.name"));
        assertTrue(((String) host.eval("event.json")).contains("\"succeeded\""));
    }

    @Test
    public void rejectedPurchaseIsCanceled() throws Exception {
        paidAtTokenizing(Activity.RESULT_OK);
        start(new PaymentsApiServer(0) {
            @Override
            public String baseUrl() {
                // Adds an extra path segment to the base URL; with it the test expects the
                // purchase to end as canceled.
                return super.baseUrl() + "unknown/";
            }
        });
        assertEquals("Payment canceled", host.eval("event.name"));
    }

    @Test
    public void interruptedPurchaseIsMadeOnceWhenTheConnectionReturns() throws Exception {
        paidAtTokenizing(Activity.RESULT_OK);
        // A server on port 0 gets a free port, which is kept while that server is stopped, so the
        // payment starts against an address nothing answers on.
        PaymentsApiServer down = new PaymentsApiServer(0);
        int port = URI.create(down.baseUrl()).getPort();
        down.stop();
        launch(down);
        host.pump(500);
        // A new server on the same port plays the returning connection; two connectivity
        // broadcasts then check that the purchase is sent only once.
        api = new PaymentsApiServer(port);
        host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitEvent();
        // The extra pump after the event gives a late duplicate purchase time to reach the server
        // before the count is checked.
        host.pump(500);
        assertEquals("Payment canceled", host.eval("event.name"));
        assertEquals(1, api.received().size());
    }

    @Test
    public void canceledThreeDSecure() throws Exception {
        // The token is still given, but every other started activity, the confirmation one
        // included, returns canceled.
        paidAtTokenizing(Activity.RESULT_CANCELED);
        start(new PaymentsApiServer(0));
        assertEquals("3d Secure canceled", host.eval("event.name"));
    }
}
