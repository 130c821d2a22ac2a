/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): its configuration, results and host activity. */
package ru.evtatia.sdk.auth

import android.app.Activity
import android.content.Intent
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

data class Config(
    val processType: ProcessType = ProcessType.PHONE,
    val availableSocialAccounts: List<OauthServiceProvider> = emptyList(),
    val accessToken: String? = null,
    val prefilledData: PrefilledData? = null
) {
    enum class ProcessType { PHONE, EMAIL }

    enum class ProductType { WALLET, ID }

    data class PrefilledData(val phone: PhoneIdentifier?)
}

data class RemoteConfig(val sberIdUnboundDialogText: String? = null)

class ResultData {
    var userAccountWasUpdated = false
    var userHasEmail = false
}

data class PhoneIdentifier(val countryCode: String?, val phone: String?)

object OauthResult {
    enum class OauthLinkStatus { LINKED, NOT_LINKED }
}

/**
 * The sign-in activity that hosts the screens: it starts activities for result through its
 * registry, results come back through onActivityResult, and back presses go to its dispatcher.
 */
open class AuthActivity : Activity(), ActivityResultRegistryOwner, OnBackPressedDispatcherOwner {
    /**
     * Nothing moves this past INITIALIZED, unlike ComponentActivity, whose lifecycle follows the
     * activity's callbacks.
     */
    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }
    private val registry = object : ActivityResultRegistry() {
        // Each launch is a plain startActivityForResult, with options ignored; ComponentActivity
        // first checks a contract's synchronous result and sends permission and IntentSender
        // requests its own way.
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            startActivityForResult(contract.createIntent(this@AuthActivity, input), requestCode)
        }
    }
    private val dispatcher = OnBackPressedDispatcher { finish() }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override fun getActivityResultRegistry() = registry

    override fun getOnBackPressedDispatcher() = dispatcher

    @Deprecated("Back presses go to the dispatcher")
    override fun onBackPressed() = dispatcher.onBackPressed()

    @Deprecated("Results go to the registry")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        registry.dispatchResult(requestCode, resultCode, data)
    }
}
