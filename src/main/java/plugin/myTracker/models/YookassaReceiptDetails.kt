package plugin.myTracker.models

/**
 * Only the payment id is read from the receipt JSON.
 */
data class YookassaReceiptDetails(val id: String)
