/*
 * Robolectric Compose tests of PassportProfileController, driven through a RuntimeViewModel. The
 * helpers push states and effects into its flows and wait for idle. The tests then check the shown
 * text, the actions the controller sent to viewModel.actions, the shared ResultData, the names
 * passed to the name callback, and the activity's started intents and result. show composes the
 * controller with the real AuthActivity as both LocalActivity and LocalContext, so back presses
 * and activity results go through that activity. Because show reads config.value inside
 * setContent, changing config recomposes the controller with the new Config.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.AuthActivity
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.passport.ExternalActivityCanceled
import ru.evtatia.sdk.auth.passport.HandleOauthResult
import ru.evtatia.sdk.auth.passport.Logout
import ru.evtatia.sdk.auth.passport.NavigateBack
import ru.evtatia.sdk.auth.passport.PassportProfileAction
import ru.evtatia.sdk.auth.passport.PassportProfileContentState
import ru.evtatia.sdk.auth.passport.PassportProfileEffect
import ru.evtatia.sdk.auth.passport.PassportProfileErrorState
import ru.evtatia.sdk.auth.passport.PassportProfileInitialState
import ru.evtatia.sdk.auth.passport.PassportProfileState
import ru.evtatia.sdk.auth.passport.Profile
import ru.evtatia.sdk.auth.passport.ProfileItem
import ru.evtatia.sdk.auth.passport.UseEmailProcess
import ru.evtatia.sdk.auth.passport.UsePhoneProcess
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.ConnectionUtils
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.getOauthRedirectUrl
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class PassportProfileControllerTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Built and taken through Robolectric's setup lifecycle before any test composes into it.
     */
    private val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
    private val viewModel = RuntimeViewModel<PassportProfileState, PassportProfileAction, PassportProfileEffect>()
    private val resultData = ResultData()
    private val config = mutableStateOf(Config(accessToken = "token"))
    private val names = mutableListOf<String>()

    private fun show(remoteConfig: RemoteConfig = RemoteConfig()) {
        rule.setContent {
            CompositionLocalProvider(LocalActivity provides activity, LocalContext provides activity) {
                PassportProfileController(
                    viewModel, AuthRoute.PassportProfile("account-1"), config.value, remoteConfig, resultData,
                    ResourceMapper(), ConnectionUtils()
                ) { names += it }
            }
        }
        rule.waitForIdle()
    }

    /**
     * Emits without suspending, then waits for idle so the controller has collected the effect and
     * recomposed before the test asserts.
     */
    private fun effect(effect: PassportProfileEffect) {
        viewModel.effects.tryEmit(effect)
        rule.waitForIdle()
    }

    private fun state(state: PassportProfileState) {
        viewModel.states.tryEmit(state)
        rule.waitForIdle()
    }

    @Test
    fun statesMapToUiStates() {
        show()
        rule.onNodeWithText("Loading").assertExists()
        // The controller writes userHasEmail on each content state: an email sets it true, and a
        // null one sets it back to false.
        state(PassportProfileContentState(Profile("Ann", ProfileItem("ann@example.test"))))
        rule.onNodeWithText("Ann ann@example.test").assertExists()
        assertTrue(resultData.userHasEmail)
        state(PassportProfileContentState(Profile("Ann", ProfileItem(null))))
        assertFalse(resultData.userHasEmail)
        state(PassportProfileErrorState(TechnicalFailure()))
        rule.onNodeWithText("Error: TechnicalFailure").assertExists()
        // Going back to the initial state shows Loading again, so the loading view is not only a
        // start screen.
        state(PassportProfileInitialState)
        rule.onNodeWithText("Loading").assertExists()
    }

    @Test
    fun dialogs() {
        show(RemoteConfig(sberIdUnboundDialogText = "Unbind Sber ID?"))
        effect(PassportProfileEffect.ShowLogoutDialog)
        rule.onNodeWithText("Log out?").assertExists()
        // Confirming sends exactly Logout and closes the dialog.
        rule.onNodeWithText("Confirm").performClick()
        assertEquals(listOf(Logout), viewModel.actions)
        rule.onNodeWithText("Log out?").assertDoesNotExist()

        // The SBER dialog takes its text from RemoteConfig, while the VK one shows fixed text; the
        // first is dismissed with Cancel before the second is requested.
        effect(PassportProfileEffect.ShowUnbindSocialAccountDialog(OauthServiceProvider.SBER))
        rule.onNodeWithText("Unbind Sber ID?").assertExists()
        rule.onNodeWithText("Cancel").performClick()
        effect(PassportProfileEffect.ShowUnbindSocialAccountDialog(OauthServiceProvider.VK))
        rule.onNodeWithText("Unbind VK from your account?").assertExists()
    }

    @Test
    fun nameChangeAndOauthLaunch() {
        show()
        effect(PassportProfileEffect.ChangeName("Bob"))
        assertEquals(listOf("Bob"), names)

        // The OAuth URL becomes the data of the started intent. An OK result with a data URI turns
        // into HandleOauthResult with the activity's redirect URL, and a canceled one turns into
        // ExternalActivityCanceled, in that order.
        val uri = Uri.parse("app://oauth?code=1")
        effect(PassportProfileEffect.StartOauth("https://oauth.example.test/start"))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("https://oauth.example.test/start", started.intent.dataString)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitForIdle()
        effect(PassportProfileEffect.StartOauth("https://oauth.example.test/start"))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        rule.waitForIdle()
        assertEquals(listOf(HandleOauthResult(uri, activity.getOauthRedirectUrl()), ExternalActivityCanceled), viewModel.actions)
    }

    @Test
    fun backReturnsTheUpdatedAccount() {
        show()
        // Before AccountUpdated, a back press only sends NavigateBack. Afterwards it finishes the
        // activity with RESULT_OK and puts the route's account id under userAccount.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf(NavigateBack), viewModel.actions)
        assertFalse(activity.isFinishing)

        effect(PassportProfileEffect.AccountUpdated)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("account-1", shadowOf(activity).resultIntent.getStringExtra("userAccount"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun changingProcessTypeSwitchesFromTheConfiguredOne() {
        show()
        // With the default Config the click asks for the email process; once config says EMAIL it
        // asks for phone, and each request carries the access token.
        rule.onNodeWithText("Change process type").performClick()
        config.value = Config(processType = Config.ProcessType.EMAIL, accessToken = "token")
        rule.onNodeWithText("Change process type").performClick()
        assertEquals(listOf(UseEmailProcess("token"), UsePhoneProcess("token")), viewModel.actions)
    }
}
