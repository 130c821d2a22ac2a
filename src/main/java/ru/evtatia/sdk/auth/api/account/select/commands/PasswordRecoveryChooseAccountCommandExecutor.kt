/*
 * Picks the account for a password recovery process by passing the command's process id and uid to
 * the recovery repository once, without retrying.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryChooseAccountRequest

internal class PasswordRecoveryChooseAccountCommandExecutor<ACTION>(
    private val passwordRecoveryRepository: PasswordRecoveryRepository
) :
    CommandExecutor<ACTION, PasswordRecoveryChooseAccountCommand<ACTION>> {

    override suspend fun execute(command: PasswordRecoveryChooseAccountCommand<ACTION>): ACTION {
        val result = passwordRecoveryRepository.chooseAccount(
                processId = command.processId,
                request = PasswordRecoveryChooseAccountRequest(command.uid)
        )
        // Failures are not handled here; the command's transform decides which action each result
        // becomes, successful or not.
        return command.transform(result)
    }
}
