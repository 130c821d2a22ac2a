/*
 * Pairs an amount value and a currency, both kept as unparsed strings.
 */
package plugin.myTracker.models

data class AmountData(val value: String, val currency: String)
