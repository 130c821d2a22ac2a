/*
 * Robolectric Compose tests of the phone entry screen. A pure test checks how each event maps to a
 * view state. The others compose PhoneEnterController with the real AuthActivity as LocalActivity
 * and LocalContext. States and effects go in through the RuntimeViewModel's flows, and actions
 * come back in viewModel.actions. The ConnectionUtils kept in navigation records where the
 * controller completed or navigated, through completedWith and backStack.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.AuthActivity
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.PhoneIdentifier
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.enter.CountryChangedEvent
import ru.evtatia.sdk.auth.phone.enter.EmptyPhoneEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterAction
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEffect
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneSubmitAction
import ru.evtatia.sdk.auth.phone.enter.PhoneSubmittedEvent
import ru.evtatia.sdk.auth.phone.enter.PrefilledPhoneEvent
import ru.evtatia.sdk.auth.phone.enter.RetryAction
import ru.evtatia.sdk.auth.phone.enter.SelectCountryAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.ConnectionUtils
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class PhoneEnterControllerTest {
    @get:Rule
    val rule = createComposeRule()

    private val russia = CountryCallingCode("7", "Russia")
    /**
     * A second code, 77, which tells a country change apart from the code 7.
     */
    private val kazakhstan = CountryCallingCode("77", "Kazakhstan")
    private val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
    private val viewModel = RuntimeViewModel<PhoneEnterEvent, PhoneEnterAction, PhoneEnterEffect>()
    private val resultData = ResultData()
    private val navigation = ConnectionUtils()

    private fun show(route: AuthRoute.PhoneEnter, config: Config = Config()) {
        rule.setContent {
            CompositionLocalProvider(LocalActivity provides activity, LocalContext provides activity) {
                PhoneEnterController(viewModel, route, config, null, ResourceMapper(), resultData, navigation) {}
            }
        }
        rule.waitForIdle()
    }

    private fun effect(effect: PhoneEnterEffect) {
        viewModel.effects.tryEmit(effect)
        rule.waitForIdle()
    }

    @Test
    fun eventsMapToViewStates() {
        // The code comes from each event: a submitted phone keeps its number with the flag false,
        // a prefilled event has no number and the flag true, and a country change takes the
        // country's code, 77 here.
        assertEquals(PhoneEnterContentState("7", "9001234567", false), PhoneSubmittedEvent("7", "9001234567").toViewState())
        assertEquals(PhoneEnterContentState("7", null, true), PrefilledPhoneEvent("7").toViewState())
        assertEquals(PhoneEnterContentState("77", null, false), CountryChangedEvent(kazakhstan).toViewState())
        // assertSame: the empty event maps to the single PhoneEnterEmptyState object, not to an
        // equal copy.
        assertSame(PhoneEnterEmptyState, EmptyPhoneEvent.toViewState())
    }

    @Test
    fun countrySheetAndCompletion() {
        show(AuthRoute.PhoneEnter("p1", ProcessType.LOGIN, listOf(russia, kazakhstan)))
        effect(PhoneEnterEffect.SelectCountry(russia))
        rule.onNodeWithText("Selected: Russia").assertExists()
        // Picking another country in the sheet sends SelectCountryAction and closes the sheet.
        rule.onNodeWithText("Kazakhstan").performClick()
        rule.waitForIdle()
        assertEquals(listOf(SelectCountryAction(kazakhstan)), viewModel.actions)
        rule.onNodeWithText("Selected: Russia").assertDoesNotExist()

        effect(PhoneEnterEffect.Completed)
        // Completion hands on this very ResultData instance, not a copy.
        assertSame(resultData, navigation.completedWith)
    }

    @Test
    fun routePhoneAutoSubmitsOnce() {
        val route = AuthRoute.PhoneEnter("p1", ProcessType.LOGIN, listOf(russia), prefilledPhone = "9001234567",
            expireAt = AuthRoute.ExpireAt("2030-01-01T00:00:00Z"))
        // The route's phone 9001234567 and the Config's 9000000000 are both prefilled. After a
        // PrefilledPhoneEvent, the single submit uses the route's number, process id, expiry
        // string and process type.
        show(route, Config(prefilledData = Config.PrefilledData(PhoneIdentifier("7", "9000000000"))))
        viewModel.states.tryEmit(PrefilledPhoneEvent("7"))
        rule.waitForIdle()
        assertEquals(listOf(PhoneSubmitAction("p1", "9001234567", "2030-01-01T00:00:00Z", ProcessType.LOGIN)), viewModel.actions)
    }

    @Test
    fun externalApiResult() {
        // The route is not added to the back stack, so it is pushed by hand and the test can see
        // it removed. An OK result from the external page sends RetryAction with the process id,
        // and a canceled one empties the back stack.
        val route = AuthRoute.PhoneEnter("p1", ProcessType.LOGIN, isAddedToBackStack = false)
        navigation.navigate(route)
        show(route)
        effect(PhoneEnterEffect.ExternalApi("https://bank.example.test/id"))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        rule.waitForIdle()
        assertEquals(listOf(RetryAction("p1")), viewModel.actions)

        effect(PhoneEnterEffect.ExternalApi("https://bank.example.test/id"))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        rule.waitForIdle()
        assertEquals(emptyList<AuthRoute>(), navigation.backStack)
    }
}
