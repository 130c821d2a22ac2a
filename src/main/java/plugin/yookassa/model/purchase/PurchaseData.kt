/*
 * Groups a payment request's sum, payment token, capture flag, description and receipt.
 */
package plugin.yookassa.model.purchase

data class PurchaseData(
    val amount: Amount,
    val payment_token: String,
    val capture: Boolean,
    val description: String,
    val receipt: Receipt
)
