package plugin.yookassa.retrofit

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitClient {

    /**
     * Retrofit rejects a base URL without a trailing slash; relative paths such as "payments"
     * resolve under v3/. The setting yookassa.baseUrl replaces it.
     */
    private const val BASE_URL = "https://api.yookassa.ru/v3/"

    /**
     * Lenient parsing lets slightly malformed JSON replies parse instead of failing.
     */
    private val gson: Gson = GsonBuilder().setLenient().create()

    private fun getClient(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("yookassa.baseUrl") ?: BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Shared mutable settings; empty until set by a caller.
     */
    var apiKey: String = ""
    var shopId: String = ""
    var sdkKey: String = ""
    var customerId: String? = null
    var clientId: String = ""
    var vatCode: String = ""

    // Builds a fresh Retrofit client on every read
    val yooKassaApi: YooKassaApi get() = getClient().create(YooKassaApi::class.java)
}
