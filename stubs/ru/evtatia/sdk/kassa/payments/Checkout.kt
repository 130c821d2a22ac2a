/*
 * Stand-in of the payment SDK's Checkout (a billing service, not rebuilt): its payment and
 * confirmation screens answer unpaid, finishing with RESULT_CANCELED.
 */
package ru.evtatia.sdk.kassa.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters

object Checkout {
    const val EXTRA_PAYMENT_TOKEN = "ru.evtatia.sdk.kassa.payments.extra.PAYMENT_TOKEN"
    const val EXTRA_PAYMENT_METHOD_TYPE = "ru.evtatia.sdk.kassa.payments.extra.PAYMENT_METHOD_TYPE"
    const val EXTRA_CONFIRMATION_URL = "ru.evtatia.sdk.kassa.payments.extra.CONFIRMATION_URL"

    @JvmStatic
    fun createTokenizeIntent(context: Context, paymentParameters: PaymentParameters): Intent =
        Intent(context, TokenizeActivity::class.java)

    @JvmStatic
    fun createTokenizationResult(data: Intent): TokenizationResult = TokenizationResult(
        data.getStringExtra(EXTRA_PAYMENT_TOKEN) ?: "",
        data.getStringExtra(EXTRA_PAYMENT_METHOD_TYPE)?.let { PaymentMethodType.valueOf(it) }
    )

    @JvmStatic
    @JvmOverloads
    fun createConfirmationIntent(
        context: Context,
        confirmationUrl: String,
        paymentMethodType: PaymentMethodType?,
        clientApplicationKey: String? = null,
        shopId: String? = null
    ): Intent = Intent(context, ConfirmationActivity::class.java)
        .putExtra(EXTRA_CONFIRMATION_URL, confirmationUrl)
}

data class TokenizationResult(val paymentToken: String, val paymentMethodType: PaymentMethodType?)

/** The payment screen: the user leaves it without paying. */
open class TokenizeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}

/** The 3-D Secure confirmation screen: the user leaves it without confirming. */
class ConfirmationActivity : TokenizeActivity()
