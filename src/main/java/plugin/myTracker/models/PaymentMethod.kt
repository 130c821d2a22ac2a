/*
 * Immutable record of one payment method, nesting CardData for the card and AmountData for the
 * refunded amount.
 */
package plugin.myTracker.models

data class PaymentMethod(
    val type: String,
    val id: String,
    val saved: Boolean,
    val status: String,
    val title: String,
    val card: CardData,
    val captured_at: String,
    val created_at: String,
    val test: Boolean,
    val refunded_amount: AmountData
)
