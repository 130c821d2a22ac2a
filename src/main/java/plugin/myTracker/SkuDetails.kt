package plugin.myTracker

/**
 * A store's SKU details; the property names are the JSON keys MyTracker receives.
 */
data class SkuDetails(
    val title: String,
    val description: String,
    val productId: String,
    val type: String,
    val packageName: String,
    val price: String,
    val price_amount_micros: Long,
    val price_currency_code: String
)
