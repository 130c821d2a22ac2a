/*
 * Holds a response's sum, with currency and value both kept as strings.
 */
package plugin.yookassa.model.response

data class Amount(
    val currency: String,
    val value: String
)
