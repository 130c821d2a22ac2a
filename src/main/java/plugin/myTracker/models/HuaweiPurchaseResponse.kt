/*
 * Wraps a single HuaweiResponse so it travels as one immutable value.
 */
package plugin.myTracker.models

data class HuaweiPurchaseResponse(
        val originalResponse: HuaweiResponse
)
