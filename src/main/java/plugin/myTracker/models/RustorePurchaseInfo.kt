/*
 * Immutable purchase record in which amount and quantity are integers while purchaseState and
 * purchaseTime stay strings, so no parsing or conversion happens here.
 */
package plugin.myTracker.models

data class RustorePurchaseInfo(
    val amount: Int,
    val amountLabel: String,
    val currency: String,
    val invoiceId: String,
    val language: String,
    val orderId: String,
    val productId: String,
    val productType: String,
    val purchaseId: String,
    val purchaseState: String,
    val purchaseTime: String,
    val quantity: Int,
    val subscriptionToken: String
)
