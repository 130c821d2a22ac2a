/*
 * Immutable pair of account and gateway identifiers, both non-null strings.
 */
package plugin.myTracker.models

data class RecipientData(
    val account_id: String,
    val gateway_id: String
)
