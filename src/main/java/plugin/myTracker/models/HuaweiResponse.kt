/*
 * Holds response metadata, an isError flag and its payload as a String.
 */
package plugin.myTracker.models

data class HuaweiResponse(
        val message: String,
        val type: String,
        val isError: Boolean,
        val provider: String,
        val data: String,
        val name: String
)
