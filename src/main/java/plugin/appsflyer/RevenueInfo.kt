/*
 * Carries eight string fields and one Double value, with value-based equality and copy() from the
 * data class.
 */
package plugin.appsflyer

data class RevenueInfo(
    val phase: String,
    val impressionID: String,
    val revenuePrecision: String,
    val placementName: String,
    val countryCode: String,
    val adUnitName: String,
    val adSource: String,
    val adFormat: String,
    val value: Double)
