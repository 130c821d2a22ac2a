/*
 * Holds a confirmation type and its URL, and both of them may be null.
 */
package plugin.yookassa.model.response

data class Confirmation(
    val confirmation_url: String?,
    val type: String?
)
