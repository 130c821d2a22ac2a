package plugin.myTracker.models

/**
 * skuDetails is SKU JSON text; originalResponse is the payment event, whose json is the receipt
 * JSON.
 */
data class YookassaPurchaseResponse(
    val skuDetails: String,
    val originalResponse: YookassaResponse
)

data class YookassaResponse(val json: String)
