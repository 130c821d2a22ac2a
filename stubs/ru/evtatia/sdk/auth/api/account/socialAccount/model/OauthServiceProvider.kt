/* Plain stand-in of the payment SDK's sign-in part (a sign-in service, not rebuilt): the social accounts an account can be bound to. */
package ru.evtatia.sdk.auth.api.account.socialAccount.model

enum class OauthServiceProvider { SBER, VK }
