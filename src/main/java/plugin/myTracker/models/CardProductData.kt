package plugin.myTracker.models

/**
 * The card product of a payment method's card.
 */
data class CardProductData(
    val code: String,
    val name: String
)
