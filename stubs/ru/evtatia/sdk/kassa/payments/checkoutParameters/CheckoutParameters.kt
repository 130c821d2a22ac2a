/* Stand-in of the payment SDK's checkout parameters (a billing service, not rebuilt). */
package ru.evtatia.sdk.kassa.payments.checkoutParameters

import java.math.BigDecimal
import java.util.Currency

data class Amount(val value: BigDecimal, val currency: Currency)

enum class PaymentMethodType { BANK_CARD, SBP, YOO_MONEY }

enum class SavePaymentMethod { USER_SELECTS, OFF }

class GooglePayParameters

data class PaymentParameters(
    val amount: Amount,
    val title: String,
    val subtitle: String,
    val clientApplicationKey: String,
    val shopId: String,
    val savePaymentMethod: SavePaymentMethod,
    val paymentMethodTypes: Set<PaymentMethodType>,
    val gatewayId: String? = null,
    val customReturnUrl: String? = null,
    val userPhoneNumber: String? = null,
    val googlePayParameters: GooglePayParameters = GooglePayParameters(),
    val authCenterClientId: String? = null,
    val customerId: String? = null
)
