/*
 * Holds the string constants for cancellation reasons and for the event types sent to the payment
 * status listener, plus a helper that shows a short toast. GetResponseCodes pushes this whole
 * object to Lua, so scripts read the same values the Kotlin side emits.
 */
package plugin.yookassa

import android.widget.Toast

import com.ansca.corona.CoronaEnvironment

/**
 * Object с кастомными ивентами для передачи
 * в слушатель из Plugin.
 */
object ResponseCodes {

    //Причины отмены платежа
    const val CANCELLATION_REASON_GENERAL_DECLINE = "general_decline"
    /**
     * Reasons are lowercase words joined by underscores, while the event types below are readable
     * phrases; callers match them as exact strings.
     */
    const val CANCELLATION_REASON_FRAUD_SUSPECTED = "fraud_suspected"
    const val CANCELLATION_REASON_COUNTRY_FORBIDDEN = "country_forbidden"
    const val CANCELLATION_REASON_ISSUER_UNAVAILABLE = "issuer_unavailable"
    const val CANCELLATION_REASON_PAYMENT_METHOD_RESTRICTED = "payment_method_restricted"
    const val CANCELLATION_REASON_IDENTIFICATION_REQUIRED = "identification_required"
    const val CANCELLATION_REASON_INSUFFICIENT_FUNDS = "insufficient_funds"
    const val CANCELLATION_REASON_INTERNAL_TIMEOUT = "internal_timeout"
    const val CANCELLATION_REASON_PAYMENT_METHOD_LIMIT_EXCEEDED = "payment_method_limit_exceeded"
    const val CANCELLATION_REASON_CALL_ISSUER = "call_issuer"
    //Токен отменен
    const val EVENT_TYPE_TOKEN_CANCELED = "Token canceled"
    //Платеж отменен
    const val EVENT_TYPE_PAYMENT_CANCELED = "Payment canceled"
    //Платеж успешно выполнен
    const val EVENT_TYPE_PAYMENT_SUCCESSFUL = "Payment successful"
    //Платеж отменен на этапе 3d верификации
    const val EVENT_TYPE_THREE_D_SECURE_CANCELED = "3d Secure canceled"

    /**
     * Can be called from any thread: the toast is posted to the activity's UI thread, where
     * Android requires it, and is built with the application context.
     */
    fun showToast(message: String) {
        val coronaActivity = CoronaEnvironment.getCoronaActivity()
        coronaActivity.runOnUiThread {
            val applicationContext = CoronaEnvironment.getApplicationContext()
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

}
