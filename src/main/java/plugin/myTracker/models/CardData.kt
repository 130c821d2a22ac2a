/*
 * Holds string fields plus one nested CardProductData; data-class equality compares every
 * constructor field.
 */
package plugin.myTracker.models

data class CardData(
    val first6: String,
    val last4: String,
    val expiry_year: String,
    val expiry_month: String,
    val card_type: String,
    val card_product: CardProductData,
    val issuer_country: String,
    val issuer_name: String
    )
