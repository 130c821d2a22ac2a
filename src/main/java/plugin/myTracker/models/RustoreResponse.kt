/*
 * Pairs a name with purchase info held as a plain String rather than a RustorePurchaseInfo.
 */
package plugin.myTracker.models

data class RustoreResponse(
    val name: String,
    val purchaseInfo: String
)
