/*
 * Wraps exactly one RustoreResponse and adds no fields of its own.
 */
package plugin.myTracker.models

data class RustorePurchaseResponse(val originalResponse: RustoreResponse)
