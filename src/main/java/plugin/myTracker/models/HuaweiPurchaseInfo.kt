/*
 * Holds one purchase record as an immutable data class: order and product identifiers, purchase
 * timing, state flags, price with currency and country, and payment details; equality and copy
 * cover every field.
 */
package plugin.myTracker.models

data class HuaweiPurchaseInfo(
		val autoRenewing: Boolean,
		val orderId: String,
		val packageName: String,
		val applicationId: Int,
		val applicationIdString: String,
		val kind: Int,
		val productId: String,
		val productName: String,
		val purchaseTime: Long,
		val purchaseTimeMillis: Long,
		val purchaseState: Int,
		val developerPayload: String,
		val purchaseToken: String,
		val consumptionState: Int,
		val confirmed: Int,
		val currency: String,
		val price: Int,
		val country: String,
		val payOrderId: String,
		val payType: String,
		val sdkChannel: String
)
