/*
 * Holds the recipient's account id and gateway id, both as non-null strings.
 */
package plugin.yookassa.model.response

data class Recipient(
    val account_id: String,
    val gateway_id: String
)
