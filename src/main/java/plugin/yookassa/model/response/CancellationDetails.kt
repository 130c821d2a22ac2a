/*
 * Carries the cancelling party and reason as strings, and either may be null.
 */
package plugin.yookassa.model.response

data class CancellationDetails(
    val party: String?,
    val reason: String?
)
