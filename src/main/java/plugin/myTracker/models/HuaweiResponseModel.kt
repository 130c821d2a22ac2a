/*
 * Pairs purchase data kept as a String with its signature String.
 */
package plugin.myTracker.models

data class HuaweiResponseModel(
		val inAppPurchaseData: String,
		val inAppPurchaseDataSignature: String
)
