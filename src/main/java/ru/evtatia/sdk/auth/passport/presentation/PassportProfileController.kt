/*
 * Connects a passport profile runtime view model to its screen. The view model's effects become
 * shown bottom sheets, confirmation dialogs, launched external activities, navigation and flags on
 * the shared ResultData, and user clicks go back to it as actions. Effect failures and view-model
 * exceptions both feed one notices channel, which the content and the password sheet receive from.
 * Three activity-result launchers turn external outcomes into a Handle* action or
 * ExternalActivityCanceled. Leaving the screen either finishes the activity with the account or
 * sends NavigateBack, depending on whether the account was updated.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.passport.BindSocialAccount
import ru.evtatia.sdk.auth.passport.ChangeEmail
import ru.evtatia.sdk.auth.passport.ChangePassword
import ru.evtatia.sdk.auth.passport.ChangePhoneNumber
import ru.evtatia.sdk.auth.passport.ElectPhoneNumber
import ru.evtatia.sdk.auth.passport.ExternalActivityCanceled
import ru.evtatia.sdk.auth.passport.HandleOauthResult
import ru.evtatia.sdk.auth.passport.HandleRegistrationResult
import ru.evtatia.sdk.auth.passport.HandleVkIdResult
import ru.evtatia.sdk.auth.passport.LinkPassport
import ru.evtatia.sdk.auth.passport.Logout
import ru.evtatia.sdk.auth.passport.NavigateBack
import ru.evtatia.sdk.auth.passport.PassportProfileAction
import ru.evtatia.sdk.auth.passport.PassportProfileContentState
import ru.evtatia.sdk.auth.passport.PassportProfileEffect
import ru.evtatia.sdk.auth.passport.PassportProfileErrorState
import ru.evtatia.sdk.auth.passport.PassportProfileInitialState
import ru.evtatia.sdk.auth.passport.PassportProfileProgressState
import ru.evtatia.sdk.auth.passport.PassportProfileState
import ru.evtatia.sdk.auth.passport.PassportProfileUpdatingState
import ru.evtatia.sdk.auth.passport.RequestSocialAccountBinding
import ru.evtatia.sdk.auth.passport.RequestSocialAccountUnbinding
import ru.evtatia.sdk.auth.passport.UnbindPassport
import ru.evtatia.sdk.auth.passport.UnbindSocialAccount
import ru.evtatia.sdk.auth.passport.UseEmailProcess
import ru.evtatia.sdk.auth.passport.UsePhoneProcess
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.BindSocialAccountAlertDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.LogoutAlertDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.PhoneNumberElectionAlertDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.UnbindPassportAlertDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.UnbindSocialAccountAlertDialog
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangeEmailBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangeEmailSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePasswordBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePasswordSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePhoneNumberBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePhoneNumberSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.LinkPassportBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.LinkPassportSheetData
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.ConnectionUtils
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.getOauthRedirectUrl
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongParameterList", "LongMethod", "FunctionNaming")
@Composable
fun PassportProfileController(
    viewModel: RuntimeViewModel<PassportProfileState, PassportProfileAction, PassportProfileEffect>,
    route: AuthRoute.PassportProfile,
    config: Config,
    remoteConfig: RemoteConfig,
    resultData: ResultData,
    resourceMapper: ResourceMapper,
    navigationActions: ConnectionUtils,
    onChangeName: (String) -> Unit
) {
    val context = LocalContext.current
    // LocalActivity.current is nullable; with no hosting activity, onNavigateBack does nothing at
    // all, neither finishing nor sending NavigateBack.
    val activity = LocalActivity.current

    // Created with default capacity, which is rendezvous, so each send in the observers below
    // suspends until the content or password sheet receives it. Remembered so the same channel
    // outlives recomposition.
    val notices = remember { Channel<String>() }

    // Decides which process-switch action onChangeProcessType sends: email mode switches to phone,
    // any other mode to email.
    val isEmailProcess = config.processType == Config.ProcessType.EMAIL

    val oauthActivityLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            val resultUri = activityResult.data?.data
            // Success needs both RESULT_OK and a non-null data URI; an OK result without a URI is
            // reported as ExternalActivityCanceled.
            if (activityResult.resultCode == Activity.RESULT_OK && resultUri != null) {
                viewModel.handleAction(HandleOauthResult(resultUri, context.getOauthRedirectUrl()))
            } else {
                viewModel.handleAction(ExternalActivityCanceled)
            }
        }

    val vkResultActivityLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                // Only the result code is checked here: either extra may be null and is passed on
                // unchanged, along with the redirect URL string resource.
                viewModel.handleAction(
                    HandleVkIdResult(
                        activityResult.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdSilentToken"),
                        activityResult.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdUuid"),
                        context.getString(R.string.vk_external_oauth_redirect_url)
                    )
                )
            } else {
                viewModel.handleAction(ExternalActivityCanceled)
            }
        }

    val registrationActivityLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { activityResult ->
            val resultUri = activityResult.data?.data
            // Same rule as the OAuth launcher: RESULT_OK without a data URI counts as a cancel.
            if (activityResult.resultCode == Activity.RESULT_OK && resultUri != null) {
                viewModel.handleAction(HandleRegistrationResult(resultUri))
            } else {
                viewModel.handleAction(ExternalActivityCanceled)
            }
        }

    // Each sheet is composed only while its data is non-null; an effect sets it and dismissal
    // clears it. These use plain remember, so they are lost on configuration change, unlike the
    // rememberSaveable dialog flags below.
    var changePhoneNumberSheetData by remember { mutableStateOf<ChangePhoneNumberSheetData?>(null) }
    var linkPassportSheetData by remember { mutableStateOf<LinkPassportSheetData?>(null) }
    var changeEmailSheetData by remember { mutableStateOf<ChangeEmailSheetData?>(null) }
    var changePasswordSheetData by remember { mutableStateOf<ChangePasswordSheetData?>(null) }

    // One sheet state per sheet, so each is hidden through its own state when dismissed.
    val changePhoneNumberSheetState = rememberModalBottomSheetState()
    val linkPassportSheetState = rememberModalBottomSheetState()
    val changeEmailSheetState = rememberModalBottomSheetState()
    val changePasswordSheetState = rememberModalBottomSheetState()

    // rememberSaveable keeps an open confirmation dialog across configuration changes.
    var showDialogUnbindPassport by rememberSaveable { mutableStateOf(false) }

    var showLogoutAlertDialog by rememberSaveable { mutableStateOf(false) }

    var showPhoneNumberElection by rememberSaveable { mutableStateOf(false) }

    // A non-null provider means the dialog is open for that provider; null hides it. Plain
    // remember, so an open one is lost on configuration change.
    var showDialogUnbindSocialAccount by remember { mutableStateOf<OauthServiceProvider?>(null) }
    var showDialogBindSocialAccount by remember { mutableStateOf<OauthServiceProvider?>(null) }

    val coroutineScope = rememberCoroutineScope()
    // Effects act as one-shot commands handled in a single exhaustive when. ShowFailure suspends
    // on notices.send until the message is received. The Start* effects build their own intents
    // from context and config and launch them on the matching launcher.
    viewModel.effects.observe { effect ->
        when (effect) {
            is PassportProfileEffect.ShowFailure -> notices.send(resourceMapper.getErrorMessage(effect.failure))
            is PassportProfileEffect.ShowChangePhoneNumberSheet -> changePhoneNumberSheetData = effect.data
            is PassportProfileEffect.ShowLinkPassportSheet -> linkPassportSheetData = effect.data
            is PassportProfileEffect.ShowChangeEmailSheet -> changeEmailSheetData = effect.data
            is PassportProfileEffect.ShowChangePasswordSheet -> changePasswordSheetData = effect.data
            PassportProfileEffect.ShowUnbindPassportDialog -> showDialogUnbindPassport = true
            PassportProfileEffect.ShowLogoutDialog -> showLogoutAlertDialog = true
            PassportProfileEffect.ShowPhoneNumberElection -> showPhoneNumberElection = true
            is PassportProfileEffect.ShowUnbindSocialAccountDialog -> showDialogUnbindSocialAccount = effect.provider
            is PassportProfileEffect.ShowBindSocialAccountDialog -> showDialogBindSocialAccount = effect.provider
            is PassportProfileEffect.StartOauth ->
                oauthActivityLauncher.launch(effect.createIntent(context, remoteConfig))
            is PassportProfileEffect.StartVkId ->
                vkResultActivityLauncher.launch(effect.createIntent(context, remoteConfig))
            is PassportProfileEffect.StartRegistration ->
                registrationActivityLauncher.launch(effect.createIntent(context, config))
            is PassportProfileEffect.ChangeName -> onChangeName(effect.name)
            is PassportProfileEffect.Navigate -> navigationActions.navigate(effect.route)
            // Read by onNavigateBack: once true, back finishes the activity with RESULT_OK instead
            // of sending NavigateBack.
            PassportProfileEffect.AccountUpdated -> resultData.userAccountWasUpdated = true
        }
    }

    // The exception itself is ignored; every one is shown as the same default error string.
    viewModel.exceptions.observe {
        notices.send(context.getString(R.string.auth_default_error))
    }

    // Shows PassportProfileUiProgress until a state is mapped. Mapping also writes
    // resultData.userHasEmail as a side effect.
    val state = viewModel.states.observeFlowAsUiState(PassportProfileUiProgress) {
        it.toUiState(resourceMapper, resultData)
    }.value

    // Hands the updated account back to the caller; otherwise steps back inside the flow.
    fun onNavigateBack() {
        if (activity != null) {
            if (resultData.userAccountWasUpdated) {
                // The result carries route.account under the "userAccount" key. The return below
                // keeps NavigateBack from also being sent.
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("userAccount", route.account))
                activity.finish()
                return
            }
            // Without an account update, where back leads is left to the view model.
            viewModel.handleAction(NavigateBack)
        }
    }

    PassportProfileContent(
        state = state,
        notices = notices,
        socialAccounts = config.availableSocialAccounts,
        onClickChangeNumber = {
            viewModel.handleAction(ChangePhoneNumber)
        },
        onClickLinkPassport = {
            viewModel.handleAction(LinkPassport)
        },
        onClickChangeEmail = {
            viewModel.handleAction(ChangeEmail)
        },
        onClickChangePassword = {
            viewModel.handleAction(ChangePassword)
        },
        onNavigateBack = ::onNavigateBack,
        onSocialAccountCheck = { socialAccount, isChecked ->
            if (isChecked) {
                // A checked switch requests binding and an unchecked one requests unbinding; the
                // effects that come back may open the bind or unbind dialog below.
                viewModel.handleAction(RequestSocialAccountBinding(socialAccount))
            } else {
                viewModel.handleAction(RequestSocialAccountUnbinding(socialAccount))
            }
        },
        onChangeProcessType = {
            val accessToken = requireNotNull(config.accessToken)
            if (isEmailProcess) {
                // The requireNotNull just above throws if config has no access token, so no action
                // is sent in that case.
                viewModel.handleAction(UsePhoneProcess(accessToken))
            } else {
                viewModel.handleAction(UseEmailProcess(accessToken))
            }
        }
    )

    // The sheets and dialogs below come after the content, so they compose over it.
    changePhoneNumberSheetData?.let { sheetValue ->
        ChangePhoneNumberBottomSheet(sheetValue, changePhoneNumberSheetState) {
            // Data is cleared only in the callback given to dismiss on coroutineScope. Once it is
            // null the sheet leaves composition, and the next Show effect opens it again with
            // fresh data.
            changePhoneNumberSheetState.dismiss(coroutineScope) { changePhoneNumberSheetData = null }
        }
    }

    linkPassportSheetData?.let { sheetValue ->
        LinkPassportBottomSheet(sheetValue, linkPassportSheetState) {
            linkPassportSheetState.dismiss(coroutineScope) { linkPassportSheetData = null }
        }
    }

    changeEmailSheetData?.let { sheetValue ->
        ChangeEmailBottomSheet(sheetValue, changeEmailSheetState) {
            changeEmailSheetState.dismiss(coroutineScope) { changeEmailSheetData = null }
        }
    }

    // The password sheet is the only sheet also given the notices channel.
    changePasswordSheetData?.let { sheetValue ->
        ChangePasswordBottomSheet(sheetValue, changePasswordSheetState, notices) {
            changePasswordSheetState.dismiss(coroutineScope) { changePasswordSheetData = null }
        }
    }

    if (showDialogUnbindPassport) {
        // The confirm lambda only sends UnbindPassport; the flag goes back to false only through
        // the second lambda.
        UnbindPassportAlertDialog(
            { viewModel.handleAction(UnbindPassport) },
            { showDialogUnbindPassport = false }
        )
    }

    if (showLogoutAlertDialog) {
        // Same pattern: Logout is sent on confirm, and only the second lambda closes the dialog.
        LogoutAlertDialog(
            { viewModel.handleAction(Logout) },
            { showLogoutAlertDialog = false }
        )
    }

    if (showPhoneNumberElection) {
        // ElectPhoneNumber is sent on confirm; showPhoneNumberElection is reset only by the second
        // lambda.
        PhoneNumberElectionAlertDialog(
            { viewModel.handleAction(ElectPhoneNumber) },
            { showPhoneNumberElection = false }
        )
    }

    showDialogUnbindSocialAccount?.let { provider ->
        val title = if (provider == OauthServiceProvider.SBER && remoteConfig.sberIdUnboundDialogText != null) {
            remoteConfig.sberIdUnboundDialogText
        } else {
            stringResource(
                R.string.auth_unbind_social_account_dialog_title,
                resourceMapper.getServiceName(provider)
            )
        }

        // Confirming sends UnbindSocialAccount for the same provider that opened the dialog;
        // clearing the provider to null closes it.
        UnbindSocialAccountAlertDialog(
            title,
            { viewModel.handleAction(UnbindSocialAccount(provider)) },
            { showDialogUnbindSocialAccount = null }
        )
    }

    // Confirming sends BindSocialAccount for the provider held in state; setting it back to null
    // closes the dialog.
    showDialogBindSocialAccount?.let { provider ->
        BindSocialAccountAlertDialog(
            provider,
            { viewModel.handleAction(BindSocialAccount(provider)) },
            { showDialogBindSocialAccount = null }
        )
    }

    // System back goes through the same onNavigateBack as the content's back action, so both
    // finish the activity after an account update.
    BackHandler { onNavigateBack() }
}

/**
 * The when is exhaustive over the domain states. Progress, Updating and Initial all collapse to
 * the progress UI, so an update in flight hides the content.
 */
private fun PassportProfileState.toUiState(
    resourceMapper: ResourceMapper,
    resultData: ResultData
): PassportProfileUiState = when (this) {
    is PassportProfileContentState -> {
        // Runs on every mapping of a content state and overwrites the shared flag: a null email
        // title counts as no email.
        resultData.userHasEmail = profile.email.title != null
        PassportProfileUiContent(profile)
    }

    is PassportProfileErrorState -> PassportProfileUiError(resourceMapper.getErrorMessage(failure))

    is PassportProfileProgressState,
    is PassportProfileUpdatingState,
    is PassportProfileInitialState -> PassportProfileUiProgress
}
