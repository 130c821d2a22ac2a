/*
 * Drives one payment from the payment form to a final status reported through a listener. The
 * caller launches the intent from startTokenization and passes its result to executePurchase,
 * which builds the order with a receipt and posts it on a background coroutine. If the answer
 * carries a confirmation URL, a confirmation intent goes back through the intent listener;
 * otherwise the status is polled until it is succeeded or canceled. A network error sets a flag,
 * and the connectivity receiver uses it to repeat the interrupted request once the device is back
 * online. Both listeners are invoked with ?., so events are dropped while a listener is unset.
 */
package plugin.yookassa

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.widget.Toast

import com.google.gson.Gson

import java.io.IOException
import java.math.BigDecimal
import java.util.Currency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import okhttp3.Credentials

import plugin.yookassa.ResponseCodes.EVENT_TYPE_PAYMENT_CANCELED
import plugin.yookassa.ResponseCodes.EVENT_TYPE_PAYMENT_SUCCESSFUL
import plugin.yookassa.model.purchase.Customer
import plugin.yookassa.model.purchase.Item
import plugin.yookassa.model.purchase.PurchaseData
import plugin.yookassa.model.purchase.Receipt
import plugin.yookassa.model.response.Response
import plugin.yookassa.retrofit.RetrofitClient

import ru.evtatia.sdk.kassa.payments.Checkout
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod

class YooKassa(private val context: Context) {

    /**
     * These are the status values in the API answer that end polling; any other status keeps the
     * loop running.
     */
    companion object {
        private const val PAYMENT_SUCCEEDED_RESPONSE = "succeeded"
        private const val PAYMENT_CANCELED_RESPONSE = "canceled"
    }

    /**
     * Built by executePurchase and reused unchanged when a lost connection triggers makePurchase
     * again.
     */
    private var purchaseData: PurchaseData? = null

    /**
     * Set while offline, so the toast about restored connectivity appears once per outage.
     */
    private var isConnectionLoss = false
    /**
     * Each flag is set by an IOException in its request and cleared by the receiver just before it
     * repeats that request.
     */
    private var purchaseInterrupted = false
    private var statusCheckInterrupted = false

    private var idempotenceKey = ""

    /**
     * Holds the last successful purchase answer; checkPaymentStatus does nothing while it is null
     * and uses its id on every poll.
     */
    internal var response: Response? = null

    private var intentListener: ((Intent) -> Unit)? = null
    fun setIntentHandlerListener(listener: ((Intent) -> Unit)) {
        intentListener = listener
    }

    /**
     * Receives an event type from ResponseCodes and the raw answer text; the calls come from an IO
     * coroutine, not the main thread.
     */
    internal var paymentListener: ((String, String) -> Unit)? = null
    fun setPaymentStatusListener(listener: ((String, String) -> Unit)) {
        paymentListener = listener
    }

     fun unregisterBroadcastReceiver() {
        context.unregisterReceiver(broadcastReceiver)
    }

     /**
      * Listens for connectivity changes so that interrupted requests can be repeated; without
      * registration, a failed request stays failed.
      */
     fun registerBroadcastReceiver() {
        context.registerReceiver(
            broadcastReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    fun startTokenization(
        value: String,
        currency: String,
        title: String,
        subtitle: String
    ): Intent {

        val paymentMethodTypes = setOf(
            PaymentMethodType.BANK_CARD,
            PaymentMethodType.YOO_MONEY
        )

        // The value string is parsed as a double, so "149.90" becomes 149.9; a non-numeric string
        // throws NumberFormatException, and an unknown currency code throws
        // IllegalArgumentException.
        val amount = ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount(
            BigDecimal.valueOf(value.toDouble()),
            Currency.getInstance(currency)
        )

        // Saving the payment method is off, and only bank cards and the wallet are offered; the
        // shop and key values come from RetrofitClient.
        val paymentParameters = PaymentParameters(
            amount = amount,
            title = title,
            subtitle = subtitle,
            clientApplicationKey = RetrofitClient.sdkKey,
            shopId = RetrofitClient.shopId,
            savePaymentMethod = SavePaymentMethod.OFF,
            paymentMethodTypes = paymentMethodTypes,
            authCenterClientId = RetrofitClient.clientId,
            customerId = RetrofitClient.customerId
        )

        return Checkout.createTokenizeIntent(context, paymentParameters)
    }


    fun executePurchase(
        data: Intent?,
        value: String,
        currency: String,
        description: String,
        title: String,
        email: String,
        quantity: String,
    ) {
        // A null result ends here, and no event is sent to the listener.
        if (data != null) {

            val paymentToken = Checkout.createTokenizationResult(data).paymentToken
            // The key is fixed for each purchase attempt, so a repeat after reconnection sends the
            // same key instead of a new one.
            idempotenceKey = System.currentTimeMillis().toString()

            // The same value and currency fill both the order amount and the single receipt line,
            // so the receipt total equals the charge; capture is true.
            purchaseData = PurchaseData(
                amount = plugin.yookassa.model.purchase.Amount(
                    value = value,
                    currency = currency,
                ),
                payment_token = paymentToken,
                capture = true,
                description = description,
                receipt = Receipt(
                    customer = Customer(
                        email = email
                    ),
                    items = listOf(
                        Item(
                            description = title,
                            quantity = quantity,
                            vat_code = RetrofitClient.vatCode,
                            amount = plugin.yookassa.model.purchase.Amount(
                                value = value,
                                currency = currency
                            )
                        )
                    ),
                )
            )
            makePurchase()
        }
    }

    /**
     * Runs on an IO coroutine whose job is not kept, so the result comes back only through the
     * listeners.
     */
    private fun makePurchase() = CoroutineScope(Dispatchers.IO).launch {
        try {
            val yooKassaApi = RetrofitClient.yooKassaApi
            val authorization = Credentials.basic(RetrofitClient.shopId, RetrofitClient.apiKey)
            val response = yooKassaApi.makePurchase(authorization, idempotenceKey, purchaseData!!)
            if (response.isSuccessful) {
                this@YooKassa.response = response.body()
                start3DSecure(this@YooKassa.response!!)
            } else {
                System.out.print(response.message())
                // A rejected purchase ends the flow with a canceled event carrying the API's answer.
                paymentListener?.invoke(EVENT_TYPE_PAYMENT_CANCELED, response.errorBody()?.string() ?: "null")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Only network errors are caught here; the receiver repeats the whole request when
            // connectivity returns.
            purchaseInterrupted = true
        }
    }


    private fun start3DSecure(response: Response) {
        // With a URL, the payment waits for 3-D Secure confirmation: the intent goes to the
        // caller, and this branch starts no polling, so status checks must be started by the
        // caller afterwards.
        val url = response.confirmation?.confirmation_url
        if (url != null) {
            val intent = Checkout.createConfirmationIntent(
                context,
                url,
                PaymentMethodType.BANK_CARD
            )
            intentListener?.invoke(intent)
        } else {
            checkPaymentStatus()
        }
    }

     fun checkPaymentStatus() {
        val yooKassaApi = RetrofitClient.yooKassaApi
        if (response != null) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    //Опрос статуса платежа раз в секунду до успешного или отмененного результата
                    flow {
                        // For example, answers with status pending wait 1000 ms and ask again; the
                        // first succeeded or canceled answer emits one pair and ends the flow, so
                        // the listener fires once.
                        while (true) {
                            val authorization = Credentials.basic(RetrofitClient.shopId, RetrofitClient.apiKey)
                            val objectResponse = yooKassaApi.checkPaymentStatus(
                                authorization,
                                response!!.id
                            )
                            // The answer is parsed again from its string form just to read the
                            // status, while the listener receives that same text unparsed.
                            val result =
                                fromGsonToResponse(objectResponse.toString())
                            if (result.status == PAYMENT_SUCCEEDED_RESPONSE) {
                                emit(Pair(EVENT_TYPE_PAYMENT_SUCCESSFUL, objectResponse.toString()))
                                break
                            } else if (result.status == PAYMENT_CANCELED_RESPONSE) {
                                emit(Pair(EVENT_TYPE_PAYMENT_CANCELED, objectResponse.toString()))
                                break
                            }
                            delay(1000)
                        }
                    }.collect {
                        paymentListener?.invoke(it.first, it.second)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // An IOException stops polling; the receiver later restarts it from the first
                    // request, using the stored response id.
                    statusCheckInterrupted = true
                }
            }
        }
    }

    /**
     * Returns null when there is no active network; the caller compares the result with true, so
     * null counts as offline.
     */
    private fun checkNetworkState(): Boolean? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork?.isConnected
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // On reconnect, this shows a toast only after a recorded outage and then repeats whichever
        // requests failed; each flag is cleared before its retry, so one broadcast restarts a
        // request once.
        override fun onReceive(context: Context, intent: Intent) {
            if (checkNetworkState() == true) {
                if (isConnectionLoss) {
                    isConnectionLoss = false
                    showToast("Подключение к интернету восстановленно")
                }
                if (purchaseInterrupted) {
                    purchaseInterrupted = false
                    makePurchase()
                }
                if (statusCheckInterrupted) {
                    statusCheckInterrupted = false
                    checkPaymentStatus()
                }
            } else {
                // Shown on every broadcast that finds no connection, not just the first one.
                showToast("Отсутсвует подключение к интренету")
                isConnectionLoss = true
            }
        }
    }


}

/**
 * Reads a payment answer of the payments API from its JSON text.
 */
fun fromGsonToResponse(json: String): Response = Gson().fromJson(json, Response::class.java)
