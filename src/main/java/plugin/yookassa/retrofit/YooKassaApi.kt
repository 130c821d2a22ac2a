/*
 * Describes the payment endpoints for Retrofit, which generates the implementation; paths are
 * relative to the client's base URL, and callers pass the full Authorization header value.
 */
package plugin.yookassa.retrofit

import com.google.gson.JsonElement
import plugin.yookassa.model.purchase.PurchaseData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface YooKassaApi {
    @POST("payments")
    suspend fun makePurchase(
        @Header("Authorization") credentials: String,
        @Header("Idempotence-Key") idempotenceKey: String,
        @Body purchaseData: PurchaseData
    ): Response<plugin.yookassa.model.response.Response>

    /**
     * Unlike makePurchase, this returns raw JSON with no Response wrapper, so Retrofit throws on a
     * non-2xx status instead of handing back the error.
     */
    @GET("payments/{payment_id}")
    suspend fun checkPaymentStatus(
        @Header("Authorization") credentials: String,
        @Path("payment_id") payment_id: String
    ): JsonElement
}
