/*
 * Holds a payment result with its sum, ids, status and flags. Only confirmation and cancellation
 * details may be null.
 */
package plugin.yookassa.model.response

data class Response(
    val amount: Amount,
    val confirmation: Confirmation?,
    val cancellation_details: CancellationDetails?,
    val created_at: String,
    val description: String,
    val id: String,
    val paid: Boolean,
    val recipient: Recipient,
    val refundable: Boolean,
    val status: String,
    val test: Boolean
)
