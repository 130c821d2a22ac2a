/*
 * Maps view-model events to screen states and runs the phone-entry screen controller, which
 * connects a RuntimeViewModel to Compose UI. The controller observes the effects and exceptions
 * flows. Some become UI effects sent through a Channel that PhoneEnterScreen and the password
 * recovery sheet read. Others set local state that shows the country, password recovery, confirm
 * and resend-SMS bottom sheets. Callbacks from the screen and the sheets go back to the view model
 * as actions. On first composition a prefilled phone is submitted automatically when a country
 * code and phone text are both present.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.PhoneIdentifier
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.PasswordRecoveryModel
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.PasswordRecoverySheet
import ru.evtatia.sdk.auth.phone.countries.impl.CountriesInteractorImpl
import ru.evtatia.sdk.auth.phone.countries.presentation.CountrySheet
import ru.evtatia.sdk.auth.phone.enter.CountryChangedEvent
import ru.evtatia.sdk.auth.phone.enter.CountrySheetDismissAction
import ru.evtatia.sdk.auth.phone.enter.DismissAction
import ru.evtatia.sdk.auth.phone.enter.EmptyPhoneEvent
import ru.evtatia.sdk.auth.phone.enter.OpenCountryListAction
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterAction
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEffect
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneInputAction
import ru.evtatia.sdk.auth.phone.enter.PhoneSubmitAction
import ru.evtatia.sdk.auth.phone.enter.PhoneSubmittedEvent
import ru.evtatia.sdk.auth.phone.enter.PrefilledPhoneEvent
import ru.evtatia.sdk.auth.phone.enter.RetryAction
import ru.evtatia.sdk.auth.phone.enter.RetryInputSmsAction
import ru.evtatia.sdk.auth.phone.enter.SelectCountryAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.ConnectionUtils
import ru.evtatia.sdk.auth.ui.compose.ConfirmSheet
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.ResendSmsModel
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmSheet
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/**
 * Only PhoneSubmittedEvent keeps the entered phone, and only PrefilledPhoneEvent sets the flag to
 * true. CountryChangedEvent takes its country code from its nested state.
 */
internal fun PhoneEnterEvent.toViewState(): PhoneEnterViewState =
    when (this) {
        is PhoneSubmittedEvent -> PhoneEnterContentState(
            countryCode,
            phone,
            false
        )

        is PrefilledPhoneEvent -> PhoneEnterContentState(
            countryCode,
            null,
            true
        )

        is CountryChangedEvent -> PhoneEnterContentState(
            state.countryCode,
            null,
            false
        )

        // EmptyPhoneEvent is matched as a single object. PhoneEnterEmptyState is also the initial
        // state used before any event arrives.
        EmptyPhoneEvent -> PhoneEnterEmptyState
    }

/**
 * Only isRetryMessageVisible is held with rememberSaveable, so only it survives a configuration
 * change. The other sheet flags and models go back to their initial values.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PhoneEnterController(
    viewModel: RuntimeViewModel<PhoneEnterEvent, PhoneEnterAction, PhoneEnterEffect>,
    route: AuthRoute.PhoneEnter,
    config: Config,
    status: OauthResult.OauthLinkStatus?,
    resourceMapper: ResourceMapper,
    resultData: ResultData,
    navigationActions: ConnectionUtils,
    showIdentificationInfo: () -> Unit
) {
    val context = LocalContext.current
    // The channel is created once for the life of this composition. Its default rendezvous
    // capacity makes each send suspend until a consumer receives it.
    val effectsFlow = remember { Channel<PhoneEnterUiEffect>() }
    val coroutineScope = rememberCoroutineScope()

    val prefilledPhone = config.prefilledData?.phone
    val countryCode = prefilledPhone?.countryCode

    // The lambda is remembered per route and prefilledPhone. Wrapping it in lazy means
    // getPhoneText runs only when value is first read, in the LaunchedEffect below.
    val phoneText = lazy(remember(route, prefilledPhone) { { getPhoneText(route, prefilledPhone) } })

    var isRetryMessageVisible by rememberSaveable { mutableStateOf(false) }
    var isCountriesVisible by remember { mutableStateOf(false) }
    var passwordRecoveryModel by remember { mutableStateOf<PasswordRecoveryModel?>(null) }
    var resendSmsModel by remember { mutableStateOf<ResendSmsModel?>(null) }
    // Starts with the route's first calling code, or null when the list is empty. The
    // SelectCountry effect replaces it later.
    var selectedCountry by remember { mutableStateOf<CountryCallingCode?>(route.countryCallingCodes.firstOrNull()) }

    val countrySheetState = rememberModalBottomSheetState()

    val passwordRecoverySheetState = rememberModalBottomSheetState()

    val resendSmsSheetState = rememberModalBottomSheetState()

    val activityResultLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // A successful external result retries the same process by its processId.
                    viewModel.handleAction(RetryAction(route.processId))
                } else {
                    // Leave the screen when it was opened as the first one
                    if (!route.isAddedToBackStack) {
                        navigationActions.back()
                    }
                }
            }
        )

    // Passed by reference into ResendSmsModel so the wait sheet can ask the view model to resend
    // the SMS.
    fun retryInputSms() {
        viewModel.handleAction(RetryInputSmsAction(route.processId))
    }

    observe(viewModel.effects) { effect ->
        when (effect) {
            is PhoneEnterEffect.Message -> {
                // The message text is resolved from the effect and sent as a toast. This send
                // suspends the observer until the screen takes it.
                val effectText = resourceMapper.getMessage(effect)
                effectsFlow.send(PhoneEnterUiEffect.ShowToastForAccountLinked(effectText))
            }
            is PhoneEnterEffect.SelectCountry -> {
                // The country is set before the sheet is shown because the sheet calls
                // requireNotNull on it.
                selectedCountry = effect.countryCallingCode
                isCountriesVisible = true
            }
            is PhoneEnterEffect.ShowConfirm -> {
                isRetryMessageVisible = true
            }
            is PhoneEnterEffect.ShowIdentificationInfo -> {
                showIdentificationInfo()
            }
            is PhoneEnterEffect.ExternalApi -> {
                // The activity's result comes back through activityResultLauncher above.
                activityResultLauncher.launch(effect.createIntent(context, config))
            }
            is PhoneEnterEffect.WaitConfirmed -> {
                // A non-null model makes WaitConfirmSheet appear below.
                resendSmsModel = ResendSmsModel(
                    effect.phoneIdentifier,
                    route.processType,
                    ::retryInputSms
                )
            }
            is PhoneEnterEffect.Completed -> {
                navigationActions.complete(resultData)
            }
        }
    }

    // Every exception is mapped to text and shown as an input-error toast, with null as the second
    // argument.
    observe(viewModel.exceptions) { exception ->
        effectsFlow.send(
            PhoneEnterUiEffect.ShowToastForInputError(errorMapping(context, exception), null)
        )
    }

    val viewState by observeFlowAsUiState(viewModel.states, PhoneEnterEmptyState) { it.toViewState() }
    // Identification counts as available only when the route has at least one calling code.
    val isIdentificationAvailable = route.countryCallingCodes.isNotEmpty()
    val processType = route.processType

    PhoneEnterScreen(
        viewState,
        effectsFlow,
        config,
        processType,
        status,
        isIdentificationAvailable,
        navigationActions::back,
        { viewModel.handleAction(OpenCountryListAction) },
        {
            // A missing expireAt becomes a null expiration in the submit action.
            val expiration = route.expireAt?.value
            viewModel.handleAction(PhoneSubmitAction(route.processId, it, expiration, processType))
        },
        {
            // The title is resolved at click time. Setting a non-null model shows
            // PasswordRecoverySheet.
            val title = context.getString(R.string.auth_password_recovery_dialog_title)
            passwordRecoveryModel = PasswordRecoveryModel(title)
        },
        { viewModel.handleAction(PhoneInputAction) }
    )

    // requireNotNull throws IllegalArgumentException when selectedCountry is null. The sheet
    // therefore relies on a route calling code or a SelectCountry effect having set it.
    if (isCountriesVisible) {
        CountrySheet(
            CountriesInteractorImpl(route.countryCallingCodes),
            route.countryCallingCodes,
            requireNotNull(selectedCountry),
            { newCountry ->
                countrySheetState.dismiss(coroutineScope) {
                    // The flag is reset and the chosen country is sent inside the callback given
                    // to dismiss.
                    isCountriesVisible = false
                    viewModel.handleAction(SelectCountryAction(newCountry))
                }
            },
            countrySheetState,
            {
                // Closing without a choice sends CountrySheetDismissAction instead of a selection.
                countrySheetState.dismiss(coroutineScope) {
                    isCountriesVisible = false
                    viewModel.handleAction(CountrySheetDismissAction)
                }
            }
        )
    }

    passwordRecoveryModel?.let {
        PasswordRecoverySheet(
            it,
            passwordRecoverySheetState,
            effectsFlow,
            {
                passwordRecoverySheetState.dismiss(coroutineScope) {
                    // Clearing the model removes the sheet from composition.
                    passwordRecoveryModel = null
                }
            }
        )
    }

    // The first callback sends DismissAction to the view model. The second only hides the sheet
    // locally.
    if (isRetryMessageVisible) {
        ConfirmSheet(
            resourceMapper,
            route.processType,
            { viewModel.handleAction(DismissAction) },
            { isRetryMessageVisible = false }
        )
    }

    resendSmsModel?.let {
        WaitConfirmSheet(
            it,
            resendSmsSheetState,
            {
                resendSmsSheetState.dismiss(coroutineScope) {
                    // Clearing the model removes WaitConfirmSheet until the next WaitConfirmed
                    // effect.
                    resendSmsModel = null
                }
            }
        )
    }

    // Keyed on Unit, so this runs once when the controller enters composition. For example, if
    // route.prefilledPhone is set, the config's country code is non-empty and the phone text is
    // non-empty, the phone is submitted with no user input. If route.prefilledPhone is null,
    // nothing is sent even when the config holds a phone.
    LaunchedEffect(Unit) {
        val phone = phoneText.value
        if (route.prefilledPhone != null && !countryCode.isNullOrEmpty() && !phone.isNullOrEmpty()) {
            viewModel.handleAction(
                PhoneSubmitAction(route.processId, phone, route.expireAt?.value, route.processType)
            )
        }
    }
}

/**
 * The route's phone takes priority. A route phone of "9001234567" wins over the config phone, and
 * the config phone is used only when the route's is null.
 */
private fun getPhoneText(route: AuthRoute.PhoneEnter, prefilledPhone: PhoneIdentifier?): String? {
    return route.prefilledPhone ?: prefilledPhone?.phone
}
