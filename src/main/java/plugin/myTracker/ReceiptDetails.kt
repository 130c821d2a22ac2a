/*
 * Immutable holder for one purchase receipt; as a data class it gets value equality, copy and
 * componentN functions for free.
 */
package plugin.myTracker

data class ReceiptDetails(
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val purchaseToken: String,
    val quantity: Int,
    val acknowledged: Boolean
)
