/*
 * Tests the Lua module 'com.pelvodor.yookassa' through Launcher. Each chunk requires and inits it
 * with a shop id and key, keeps only the latest callback event in the global event, and pumps for
 * 200 ms of quiet. host.results sets what the checkout and confirmation activities answer. Without
 * an override, the answer comes from Launcher.runForResult, and the tests expect "CANCELED" then.
 */
package com.pelvodor.yookassa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import com.ansca.corona.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.evtatia.sdk.kassa.payments.Checkout;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private final Launcher host = new Launcher();

    private void run(String lua) {
        host.run("kassa = require('com.pelvodor.yookassa'); kassa.init({shopId = '1001', clientApplicationKey = 'key'}); "
                + "function rec(e) event = e end; " + lua);
        host.pump(200);
    }

    /**
     * The same token request is run twice, once with the default results and once with a paid
     * answer.
     */
    private static final String TOKEN = "kassa.getPaymentToken({price = '199.00', currency = 'RUB', title = 'Gems', "
            + "subtitle = '100 gems', customerId = 'c1'}, rec)";

    @Test
    public void tokenizeAnswersUnpaidUnlessPaid() {
        run(TOKEN);
        assertEquals(true, host.eval("event.isError"));
        assertEquals("CANCELED", host.eval("event.message"));

        // An OK answer carrying a token and a method type; the module passes both back in its
        // event.
        host.results = intent -> new ActivityResult(Activity.RESULT_OK, new Intent()
                .putExtra(Checkout.EXTRA_PAYMENT_TOKEN, "tok-1").putExtra(Checkout.EXTRA_PAYMENT_METHOD_TYPE, "BANK_CARD"));
        run(TOKEN);
        assertEquals(false, host.eval("event.isError"));
        assertEquals("tok-1", host.eval("event.paymentToken"));
        assertEquals("BANK_CARD", host.eval("event.paymentMethodType"));
    }

    @Test
    public void confirmationResults() {
        run("kassa.startPayment({confirmationUrl = 'https://example.test/3ds'}, rec)");
        assertEquals("CANCELED", host.eval("event.message"));

        host.results = intent -> new ActivityResult(Activity.RESULT_OK, null);
        run("kassa.startPayment({confirmationUrl = 'https://example.test/3ds'}, rec)");
        assertEquals("OK", host.eval("event.message"));
        assertEquals(false, host.eval("event.isError"));

        // 5 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the message carries the raw
        // code.
        host.results = intent -> new ActivityResult(5, null);
        run("kassa.startPayment({confirmationUrl = 'https://example.test/3ds'}, rec)");
        assertEquals("UNKNOWN_RESULT: 5", host.eval("event.message"));
    }

    @Test
    public void missingPriceRaisesALuaError() {
        // No init and no pump: the error is raised during the call itself, before any activity
        // starts.
        host.run("kassa = require('com.pelvodor.yookassa')");
        // pcall gives false when the call raises, and not turns that into true.
        assertTrue((Boolean) host.eval("not pcall(kassa.getPaymentToken, {currency = 'RUB'}, function() end)"));
    }
}
