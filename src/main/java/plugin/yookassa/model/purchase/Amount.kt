/*
 * Holds a money sum as a currency code and a value, both strings.
 */
package plugin.yookassa.model.purchase

data class Amount(
    val currency: String,
    val value: String
)
