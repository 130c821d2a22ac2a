/*
 * The sign-in screens' example: under Robolectric, renders each of the three screens in one filled state
 * offscreen and writes it to target/screens/<screen>.png. Start: mvn -q test-compile exec:exec@screens
 */
package ru.evtatia.sdk.auth

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.renderComposeScene
import com.ansca.corona.Launcher
import org.jetbrains.skia.EncodedImageFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.passport.PassportProfileAction
import ru.evtatia.sdk.auth.passport.PassportProfileContentState
import ru.evtatia.sdk.auth.passport.PassportProfileEffect
import ru.evtatia.sdk.auth.passport.PassportProfileState
import ru.evtatia.sdk.auth.passport.Profile
import ru.evtatia.sdk.auth.passport.ProfileItem
import ru.evtatia.sdk.auth.passport.presentation.PassportProfileController
import ru.evtatia.sdk.auth.password.create.presentation.PasswordCreateScreenContent
import ru.evtatia.sdk.auth.password.create.presentation.PasswordCreateViewState
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterAction
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEffect
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneSubmittedEvent
import ru.evtatia.sdk.auth.phone.enter.presentation.PhoneEnterController
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.ConnectionUtils
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.march.RuntimeViewModel
import java.io.File

/**
 * RobolectricTestRunner supplies the Android classes, so AuthActivity can be built and used as the
 * context of each composable.
 */
@RunWith(RobolectricTestRunner::class)
class Screens {
    /**
     * setup() takes the activity through its start-up calls once per test instance. The same
     * activity is then given as both LocalActivity and LocalContext for every screen.
     */
    private val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

    /**
     * Draws content offscreen into a 480 by 800 scene, encodes it as PNG and writes it under
     * target/screens, relative to the working directory, then prints the path.
     */
    private fun render(screen: String, content: @Composable () -> Unit) {
        val image = renderComposeScene(480, 800) {
            CompositionLocalProvider(LocalActivity provides activity, LocalContext provides activity, content = content)
        }
        val file = File("target/screens/$screen.png")
        // mkdirs creates target/screens on the first render and just returns false afterwards;
        // writeBytes replaces any earlier image.
        file.parentFile.mkdirs()
        // encodeToData can give null, and !! turns that into a NullPointerException that fails the
        // run instead of writing an empty file.
        file.writeBytes(image.encodeToData(EncodedImageFormat.PNG)!!.bytes)
        println(file.path)
    }

    @Test
    fun renderAll() {
        val passport = RuntimeViewModel<PassportProfileState, PassportProfileAction, PassportProfileEffect>()
        // The profile state is emitted before rendering so the controller shows its content;
        // tryEmit's boolean result is not checked.
        passport.states.tryEmit(PassportProfileContentState(Profile("Ann", ProfileItem("ann@example.test"))))
        render("passport_profile") {
            // The empty trailing lambda drops whatever the controller passes to it.
            PassportProfileController(passport, AuthRoute.PassportProfile("account-1"), Config(accessToken = "token"),
                RemoteConfig(), ResultData(), ResourceMapper(), ConnectionUtils()) {}
        }

        val phone = RuntimeViewModel<PhoneEnterEvent, PhoneEnterAction, PhoneEnterEffect>()
        // Country code "7" matches the first entry of countries below.
        phone.states.tryEmit(PhoneSubmittedEvent("7", "9001234567"))
        // "7" is a prefix of "77", so both codes start the same way.
        val countries = listOf(CountryCallingCode("7", "Russia"), CountryCallingCode("77", "Kazakhstan"))
        render("phone_enter") {
            PhoneEnterController(phone, AuthRoute.PhoneEnter("p1", ProcessType.LOGIN, countries), Config(), null,
                ResourceMapper(), ResultData(), ConnectionUtils()) {}
        }

        render("password_create") {
            // The call's result is invoked with default PaddingValues(), so the content gets zero
            // padding.
            PasswordCreateScreenContent(
                PasswordCreateViewState(isFirstPasswordValid = false), ProcessType.ENROLLMENT, Config.ProductType.WALLET,
                mutableStateOf(false), false, RemoteConfig(), {}, {}, mutableStateOf("short"), {}, mutableStateOf(true),
                {}, mutableStateOf(""), mutableStateOf(true), {}, {}
            )(PaddingValues())
        }
    }
}

/**
 * Runs the class as a program through Launcher.runAndExit, which prints each failure's trace and
 * exits with 0 when all pass and 1 otherwise.
 */
fun main() = Launcher.runAndExit(Screens::class.java)
