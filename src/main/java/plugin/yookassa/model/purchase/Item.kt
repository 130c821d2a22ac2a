/*
 * Describes one receipt line with its price, description, quantity and VAT code.
 */
package plugin.yookassa.model.purchase

data class Item(
    val amount: Amount,
    val description: String,
    val quantity: String,
    val vat_code: String
)
