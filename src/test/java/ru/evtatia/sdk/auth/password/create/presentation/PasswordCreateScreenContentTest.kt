/*
 * Compose tests of PasswordCreateScreenContent with all its inputs held in test-owned state, so
 * the test can both set them and see what the screen writes back; the callbacks log into calls.
 * The content is a function of padding, invoked here with empty PaddingValues.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType

@RunWith(RobolectricTestRunner::class)
class PasswordCreateScreenContentTest {
    @get:Rule
    val rule = createComposeRule()

    private val viewState = mutableStateOf(PasswordCreateViewState())
    private val first = mutableStateOf("")
    private val second = mutableStateOf("")
    private val firstVisible = mutableStateOf(true)
    private val secondVisible = mutableStateOf(true)
    private val calls = mutableListOf<String>()

    /**
     * Arguments are positional: the labels in the four logging lambdas show which slot the test
     * takes as first-field change, toggle, create and second-field change, so reordering them
     * changes what calls records.
     */
    private fun show() = rule.setContent {
        PasswordCreateScreenContent(
            viewState.value, ProcessType.ENROLLMENT, Config.ProductType.WALLET, mutableStateOf(false), false, RemoteConfig(),
            {}, {}, first, { calls += "first:$it" }, firstVisible, { calls += "toggle" },
            second, secondVisible, { calls += "create:$it" }, { calls += "second:$it" }
        )(PaddingValues())
    }

    @Test
    fun typingTogglingAndCreating() {
        show()
        // The first and second nodes with a set-text action are the two password fields, in that
        // order.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("secret1")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("secret2")
        assertEquals("secret1" to "secret2", first.value to second.value)

        rule.onAllNodesWithText("Hide")[0].performClick()
        assertEquals(false to true, firstVisible.value to secondVisible.value)

        // Create hides both fields and passes the first password; the log holds each field change,
        // then the toggle, then the create.
        rule.onNodeWithText("Create password").performClick()
        assertEquals(false to false, firstVisible.value to secondVisible.value)
        assertEquals(listOf("first:secret1", "second:secret2", "toggle", "create:secret1"), calls)
    }

    @Test
    fun errorTextsAndProgress() {
        show()
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertDoesNotExist()
        viewState.value = PasswordCreateViewState(isFirstPasswordValid = false, isSecondPasswordValid = false, isLoading = true)
        rule.onNodeWithText("The password does not meet the requirements").assertExists()
        rule.onNodeWithText("Enter the password once more").assertExists()
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()

        // Changing only the second field, with the first still empty, brings up the mismatch text
        // without a new view state.
        second.value = "other"
        rule.onNodeWithText("The passwords do not match").assertExists()
    }
}
