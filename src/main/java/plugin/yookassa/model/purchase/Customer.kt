package plugin.yookassa.model.purchase

/**
 * The receipt's customer, reached by email.
 */
data class Customer(
    val email: String
)
