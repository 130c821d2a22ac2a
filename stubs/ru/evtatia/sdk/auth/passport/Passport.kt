/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the passport profile screen's actions, states and effects. */
package ru.evtatia.sdk.auth.passport

import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangeEmailSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePasswordSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePhoneNumberSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.LinkPassportSheetData
import ru.evtatia.sdk.auth.router.AuthRoute

sealed interface PassportProfileAction
data class BindSocialAccount(val provider: OauthServiceProvider) : PassportProfileAction
object ChangeEmail : PassportProfileAction
object ChangePassword : PassportProfileAction
object ChangePhoneNumber : PassportProfileAction
object ElectPhoneNumber : PassportProfileAction
object ExternalActivityCanceled : PassportProfileAction
data class HandleOauthResult(val uri: Uri, val redirectUrl: String) : PassportProfileAction
data class HandleRegistrationResult(val uri: Uri) : PassportProfileAction
data class HandleVkIdResult(val silentToken: String?, val uuid: String?, val redirectUrl: String) : PassportProfileAction
object LinkPassport : PassportProfileAction
object Logout : PassportProfileAction
object NavigateBack : PassportProfileAction
data class RequestSocialAccountBinding(val provider: OauthServiceProvider) : PassportProfileAction
data class RequestSocialAccountUnbinding(val provider: OauthServiceProvider) : PassportProfileAction
object UnbindPassport : PassportProfileAction
data class UnbindSocialAccount(val provider: OauthServiceProvider) : PassportProfileAction
data class UseEmailProcess(val accessToken: String) : PassportProfileAction
data class UsePhoneProcess(val accessToken: String) : PassportProfileAction

data class ProfileItem(val title: String?)
data class Profile(val name: String, val email: ProfileItem)

sealed interface PassportProfileState
object PassportProfileInitialState : PassportProfileState
object PassportProfileProgressState : PassportProfileState
data class PassportProfileContentState(val profile: Profile) : PassportProfileState
data class PassportProfileUpdatingState(val profile: Profile) : PassportProfileState
data class PassportProfileErrorState(val failure: Failure) : PassportProfileState

sealed interface PassportProfileEffect {
    data class ShowFailure(val failure: Failure) : PassportProfileEffect
    data class ShowChangePhoneNumberSheet(val data: ChangePhoneNumberSheetData) : PassportProfileEffect
    data class ShowLinkPassportSheet(val data: LinkPassportSheetData) : PassportProfileEffect
    data class ShowChangeEmailSheet(val data: ChangeEmailSheetData) : PassportProfileEffect
    data class ShowChangePasswordSheet(val data: ChangePasswordSheetData) : PassportProfileEffect
    object ShowUnbindPassportDialog : PassportProfileEffect
    object ShowLogoutDialog : PassportProfileEffect
    object ShowPhoneNumberElection : PassportProfileEffect
    data class ShowUnbindSocialAccountDialog(val provider: OauthServiceProvider) : PassportProfileEffect
    data class ShowBindSocialAccountDialog(val provider: OauthServiceProvider) : PassportProfileEffect
    data class StartOauth(val url: String) : PassportProfileEffect {
        fun createIntent(context: Context, remoteConfig: RemoteConfig) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
    data class StartVkId(val url: String) : PassportProfileEffect {
        fun createIntent(context: Context, remoteConfig: RemoteConfig) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
    data class StartRegistration(val url: String) : PassportProfileEffect {
        fun createIntent(context: Context, config: Config) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }
    data class ChangeName(val name: String) : PassportProfileEffect
    data class Navigate(val route: AuthRoute) : PassportProfileEffect
    object AccountUpdated : PassportProfileEffect
}
