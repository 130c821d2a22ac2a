/*
 * Pairs a Customer with the list of Items on the purchase receipt.
 */
package plugin.yookassa.model.purchase

data class Receipt(
    val customer: Customer,
    val items: List<Item>
)
