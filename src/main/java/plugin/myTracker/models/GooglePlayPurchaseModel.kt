/*
 * Bundles three strings, skuDetails, receipt and signature, with no parsing or checks.
 */
package plugin.myTracker.models

data class GooglePlayPurchaseModel(
    val skuDetails: String,
    val receipt: String,
    val signature: String
)
