/*
 * Renders a Compose password-creation screen. A scrolling area holds the first password field, an
 * action button, a caption, a confirmation field and an optional spinner, and a footer sits below
 * it. Field text and visibility live in MutableState objects supplied by the caller. Each edit or
 * toggle writes that state first and then fires the matching callback. Error texts, enabled flags
 * and the spinner follow the view state, and the second field's error also depends on whether its
 * text is empty.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.PaddingValues
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.PasswordTextField
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Every input arrives through the constructor, so one instance fixes the state holders and
 * callbacks that each composition of invoke reads.
 */
class PasswordCreateScreenContent(
    private val viewState: PasswordCreateViewState,
    private val processType: ProcessType,
    private val productType: Config.ProductType,
    private val termsChecked: MutableState<Boolean>,
    private val showTerms: Boolean,
    private val remoteConfig: RemoteConfig,
    private val onBackClick: () -> Unit,
    private val onNavigate: (String) -> Unit,
    private val firstPasswordState: MutableState<String>,
    private val onFirstPasswordChanged: (String) -> Unit,
    private val isFirstPasswordVisible: MutableState<Boolean>,
    private val onPasswordVisibilityToggle: () -> Unit,
    private val secondPasswordState: MutableState<String>,
    private val isSecondPasswordVisible: MutableState<Boolean>,
    private val onCreatePassword: (String) -> Unit,
    private val onSecondPasswordChanged: (String) -> Unit
) {

    /**
     * Because invoke is an operator, an instance is called like a function with the scaffold's
     * content padding, which the outer column applies around everything.
     */
    @Composable
    operator fun invoke(
        padding: PaddingValues
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this scrolling column only the height left after the footer is
            // measured, so the footer stays on screen while long content scrolls.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                PasswordTextField(
                    value = firstPasswordState.value,
                    modifier = Modifier.padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM
                    ),
                    hintText = stringResource(R.string.auth_password_enter_input_label),
                    errorText = if (viewState.isFirstPasswordValid) {
                        null
                    } else {
                        stringResource(
                            R.string.auth_password_create_first_password_error
                        )
                    },
                    enabled = !viewState.isLoading,
                    isPasswordFieldState = isFirstPasswordVisible.value,
                    onValueChanged = {
                        firstPasswordState.updateFirstPassword(onFirstPasswordChanged, it)
                    },
                    onPasswordVisibilityToggle = {
                        isFirstPasswordVisible.toggleFirstPasswordVisibility(
                            onPasswordVisibilityToggle
                        )
                    }
                )

                // The click is blocked during loading through the same flag as the fields, so a
                // second create cannot start while one is in progress.
                PasswordActionButton(
                    productType = productType,
                    enabled = !viewState.isLoading,
                    onClick = {
                        createPassword(
                            onCreatePassword = onCreatePassword,
                            firstPasswordState = firstPasswordState,
                            isFirstPasswordVisible = isFirstPasswordVisible,
                            isSecondPasswordVisible = isSecondPasswordVisible
                        )
                    }
                )

                // Caption text, style state and the warning icon all come from the view state, so
                // this composable only shows what the state decides.
                PasswordCaption(
                    captionState = viewState.captionState,
                    captionMessagePasswordCreate = viewState.captionMessage,
                    showWarningTriangle = viewState.showWarningTriangle
                )

                PasswordTextField(
                    value = secondPasswordState.value,
                    modifier = Modifier.padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceXS,
                        end = YooTheme.dimens.spaceM
                    ),
                    hintText = stringResource(R.string.auth_password_create_second_input_label),
                    errorText = if (viewState.isSecondPasswordValid) {
                        null
                    } else {
                        if (secondPasswordState.value.isEmpty()) {
                            stringResource(R.string.auth_password_create_second_password_empty_error)
                        } else {
                            stringResource(R.string.auth_password_create_second_password_equality_error)
                        }
                    },
                    enabled = !viewState.isLoading,
                    isPasswordFieldState
                    = isSecondPasswordVisible.value,
                    onValueChanged = {
                        secondPasswordState.updateSecondPassword(onSecondPasswordChanged, it)
                    },
                    onPasswordVisibilityToggle = {
                        isSecondPasswordVisible.toggleSecondPasswordVisibility(
                            onPasswordVisibilityToggle
                        )
                    }
                )

                // The spinner appears only while loading, centred horizontally below the
                // confirmation field inside the scrolling area.
                if (viewState.isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(YooTheme.dimens.space2XL)
                            .align(Alignment.CenterHorizontally),
                        color = YooTheme.colors.theme.tint
                    )
                }
            }
            // The footer sits outside the weighted column, so it never scrolls with the fields,
            // and it gets the same loading state and navigation callbacks as the screen.
            PasswordCreateFooter(
                viewState = viewState,
                processType = processType,
                productType = productType,
                termsChecked = termsChecked,
                showTerms = showTerms,
                remoteConfig = remoteConfig,
                onBackClick = onBackClick,
                onNavigate = onNavigate
            )
        }
    }

    // Hides both password fields and passes the entered password on
    private fun createPassword(
        onCreatePassword: (String) -> Unit,
        firstPasswordState: MutableState<String>,
        isFirstPasswordVisible: MutableState<Boolean>,
        isSecondPasswordVisible: MutableState<Boolean>
    ) {
        // Both fields are masked before the callback runs, so neither shows its text while the
        // request is handled.
        isFirstPasswordVisible.value = false
        isSecondPasswordVisible.value = false
        // Only the first field's current text is handed to the create callback.
        onCreatePassword(firstPasswordState.value)
    }

    private fun MutableState<String>.updateFirstPassword(
        onFirstPasswordChanged: (String) -> Unit,
        newValue: String
    ) {
        // Writing the state before the callback makes the field show the new text on the next
        // recomposition, whatever the callback does with it.
        this.value = newValue
        onFirstPasswordChanged(newValue)
    }

    private fun MutableState<Boolean>.toggleFirstPasswordVisibility(
        onPasswordVisibilityToggle: () -> Unit
    ) {
        // Negating the current value flips between masked and revealed, for example false to true
        // on the first tap.
        this.value = !this.value
        // Both fields' toggles call this same callback, so it cannot tell from its call which
        // field changed.
        onPasswordVisibilityToggle()
    }

    private fun MutableState<String>.updateSecondPassword(
        onSecondPasswordChanged: (String) -> Unit,
        newValue: String
    ) {
        // Same order as the first field: local state is updated, then the second-password callback
        // gets the new text.
        this.value = newValue
        onSecondPasswordChanged(newValue)
    }

    private fun MutableState<Boolean>.toggleSecondPasswordVisibility(
        onPasswordVisibilityToggle: () -> Unit
    ) {
        // This flips only the second field's visibility while firing the shared toggle callback.
        this.value = !this.value
        onPasswordVisibilityToggle()
    }
}
