/*
 * Builds the object graph behind the payment screens by hand and hands out one factory for their
 * view models. The class takes a parent component and a set of modules, then chains provider
 * factories together in its property initializers. Most providers are wrapped in DoubleCheck, so
 * each is built at most once per component instance and shared by every consumer that holds it.
 * Shared inputs such as the payment parameters are wrapped with InstanceFactory so they can go
 * wherever a Factory is expected. Four creators sit at the end of that chain, and
 * getViewModelFactory registers them under string keys, so every field depends only on fields
 * declared above it.
 */
package ru.evtatia.sdk.kassa.payments.di.component

import androidx.lifecycle.ViewModelKeyedFactory
import androidx.lifecycle.ViewModelProvider

import dagger.internal.DoubleCheck
import dagger.internal.Factory
import dagger.internal.InstanceFactory
import dagger.internal.MapBuilder
import dagger.internal.Provider

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.UiParameters
import ru.evtatia.sdk.kassa.payments.contract.ConnectionHelper
import ru.evtatia.sdk.kassa.payments.contract.ConnectionHelperDelegate
import ru.evtatia.sdk.kassa.payments.contract.di.ContractModule
import ru.evtatia.sdk.kassa.payments.contract.di.ContractProviderFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractSourceFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractTokenizeSourceFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractUseCaseFactory
import ru.evtatia.sdk.kassa.payments.di.ViewModelDependencies
import ru.evtatia.sdk.kassa.payments.di.ViewModelDependenciesFactory
import ru.evtatia.sdk.kassa.payments.di.module.NetworkModule
import ru.evtatia.sdk.kassa.payments.di.module.NetworkProviderFactory
import ru.evtatia.sdk.kassa.payments.di.module.AuthModule
import ru.evtatia.sdk.kassa.payments.di.module.InteractorProviderFactory
import ru.evtatia.sdk.kassa.payments.di.module.CommonModule
import ru.evtatia.sdk.kassa.payments.di.module.CommonSettingsFactory
import ru.evtatia.sdk.kassa.payments.di.module.ConnectionUtils
import ru.evtatia.sdk.kassa.payments.di.module.CommonUnbindFactory
import ru.evtatia.sdk.kassa.payments.di.module.CardModule
import ru.evtatia.sdk.kassa.payments.di.module.CardProviderFactory
import ru.evtatia.sdk.kassa.payments.di.module.RepositoryModule
import ru.evtatia.sdk.kassa.payments.di.module.RepositoryProviderFactory
import ru.evtatia.sdk.kassa.payments.navigation.ViewModelCreator
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthCreator
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthFlowProviderFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthModule
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthProcessProviderFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthProcessSourceFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthProviderFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthSourceFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthStepProviderFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthStepSourceFactory
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeCreator
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeModule
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeProviderFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindCardCreator
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindCardSourceFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindModule
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindProviderFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.AuthModuleProviderFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.AuthRepositoryProviderFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.MoneyAuthCreator
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthModule
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthProviderFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthSourceFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthTokenFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthTokenSourceFactory

/**
 * Only parentComponent, paymentParameters and uiParameters are kept as properties. The module
 * arguments are read only by the initializers below, so no module can be reached after
 * construction.
 */
class PaymentComponent(
    val parentComponent: ParentComponent,
    tokenizeModule: TokenizeModule,
    repositoryModule: RepositoryModule,
    contractModule: ContractModule,
    networkModule: NetworkModule,
    commonModule: CommonModule,
    authModule: AuthModule,
    statusReporter: UserAuthModule,
    paymentAuthModule: PaymentAuthModule,
    unbindModule: UnbindModule,
    cardModule: CardModule,
    val paymentParameters: PaymentParameters,
    val uiParameters: UiParameters
) {
    /**
     * DoubleCheck caches the value: the first get() builds it, and later calls on any thread
     * return that same value. authRepositoryProvider, the contract use case and tokenizeProvider
     * all read this field, so they share one instance. Initializers run in declaration order, so
     * this field must stay above all three.
     */
    val authProvider: Provider<Any> = DoubleCheck.provider(UserAuthProviderFactory(
        statusReporter,
        parentComponent.configurationFactory,
        parentComponent.userAuthStateProvider
    ))
    /**
     * Built from statusReporter, the parent's token storage and authProvider. dependenciesFactory,
     * contractFactory, cardProvider and tokenizeCreator share its one cached value.
     */
    val authRepositoryProvider: Provider<Any> = DoubleCheck.provider(AuthRepositoryProviderFactory(
        statusReporter,
        parentComponent.tokenStorageProvider,
        authProvider
    ))
    /**PaymentParameters*/
    val paymentParametersFactory: Factory<Any> = InstanceFactory.create(paymentParameters)
    /**
     * It needs paymentParametersFactory, so it must sit below that field. The cached interactor
     * goes only to paymentsModule.
     */
    val interactorProvider: Provider<Any> = DoubleCheck.provider(
        InteractorProviderFactory(
            authModule,
            parentComponent.contextFactory,
            paymentParametersFactory,
            parentComponent.configurationFactory,
            parentComponent.paymentOptionsProvider,
            parentComponent.shopSettingsProvider,
            parentComponent.httpClientProvider
        )
    )
    /**
     * This is not a provider but a ConnectionUtils object, built at once from commonModule. The
     * network provider is wrapped inline and kept in no field, so only this object holds that
     * cached instance. ViewModelDependencies and MoneyAuthCreator both receive this same
     * paymentsModule instance.
     */
    val paymentsModule = ConnectionUtils(
        commonModule, paymentParametersFactory, interactorProvider,
        parentComponent.paymentOptionRepositoryProvider,
        DoubleCheck.provider(
            NetworkProviderFactory(
                networkModule,
                parentComponent.httpClientProvider,
                parentComponent.configurationFactory
            )
        ),
        parentComponent.tokenStorageProvider,
        parentComponent.errorReporterProvider,
        parentComponent.currentUserProvider,
        parentComponent.shopSettingsProvider,
        parentComponent.contextFactory
    )
    /**
     * Built from statusReporter alone. The view-model dependencies, ConnectionHelperDelegate,
     * cardProvider and tokenizeCreator share its one cached value.
     */
    val authModuleProvider: Provider<Any> = DoubleCheck.provider(AuthModuleProviderFactory(statusReporter))
    /**
     * Reads the same configuration and user auth state as authProvider, but through
     * paymentAuthModule. The contract source, the tokenize source, tokenizeProvider and the
     * payment auth process provider all receive its one cached value.
     */
    val paymentAuthProvider: Provider<Any> = DoubleCheck.provider(PaymentAuthProviderFactory(
        paymentAuthModule,
        parentComponent.configurationFactory,
        parentComponent.userAuthStateProvider
    ))
    /**
     * Two cached layers. The inner source gathers parent state plus paymentAuthProvider and
     * paymentParametersFactory, and the outer provider is built from that source. Only the outer
     * layer is kept in a field, and dependenciesFactory and contractFactory share it.
     */
    val contractProvider: Provider<Any> = DoubleCheck.provider(
        ContractProviderFactory(
            contractModule, DoubleCheck.provider(
                ContractSourceFactory(
                    contractModule,
                    parentComponent.contextFactory,
                    parentComponent.preferencesProvider,
                    parentComponent.tokenStorageProvider,
                    parentComponent.userAuthStateProvider,
                    paymentAuthProvider,
                    parentComponent.sessionProvider,
                    paymentParametersFactory,
                    parentComponent.contractSettingsProvider,
                    parentComponent.contractConfigProvider,
                    parentComponent.contractFlagsProvider,
                    parentComponent.contractStateProvider,
                    parentComponent.errorReporterProvider
                )
            )
        )
    )
    /**
     * A cached repository built from repositoryModule, the context and the payment parameters.
     * dependenciesFactory and contractFactory share it.
     */
    val repositoryProvider: Provider<Any> = DoubleCheck.provider(
        RepositoryProviderFactory(
            repositoryModule,
            parentComponent.contextFactory,
            paymentParametersFactory
        )
    )
    /**
     * The type is inferred from DoubleCheck.provider rather than declared as Provider<Any>. Its
     * one cached value feeds both CommonUnbindFactory in dependenciesFactory and
     * UnbindCardSourceFactory in unbindCardCreator.
     */
    val unbindProvider = DoubleCheck.provider(
        UnbindProviderFactory(
            unbindModule,
            parentComponent.configurationFactory,
            parentComponent.httpClientProvider
        )
    )
    /**
     * The whole dependency bundle is built eagerly here and wrapped with InstanceFactory, so every
     * get() returns this same ViewModelDependenciesFactory. CommonUnbindFactory and
     * CommonSettingsFactory are passed without a DoubleCheck wrapper, unlike the providers around
     * them. shopSettingsProvider goes in both directly and through CommonSettingsFactory.
     */
    val dependenciesFactory: Factory<Any> = InstanceFactory.create(
        ViewModelDependenciesFactory(
            ViewModelDependencies(
                paymentsModule,
                paymentParametersFactory,
                parentComponent.analyticsReporterProvider,
                authRepositoryProvider,
                authModuleProvider,
                contractProvider,
                repositoryProvider,
                CommonUnbindFactory(
                    commonModule,
                    unbindProvider,
                    parentComponent.errorReporterProvider
                ),
                parentComponent.currentUserProvider,
                CommonSettingsFactory(commonModule, parentComponent.shopSettingsProvider),
                parentComponent.shopSettingsProvider
            )
        )
    )
    /**
     * Built eagerly: ConnectionHelper wraps a ConnectionHelperDelegate, and InstanceFactory
     * returns that one object on every get(). The contract use case and its user auth source are
     * cached inline and held by no other field. The use case reads the shared authProvider, and
     * the delegate reads the same contractProvider, repositoryProvider and auth providers that the
     * rest of the graph uses.
     */
    val contractFactory: Factory<Any> = InstanceFactory.create(
        ConnectionHelper(
            ConnectionHelperDelegate(
                parentComponent.contextFactory,
                DoubleCheck.provider(
                    ContractUseCaseFactory(
                        contractModule,
                        parentComponent.errorReporterProvider,
                        authProvider,
                        DoubleCheck.provider(
                            UserAuthSourceFactory(
                                statusReporter,
                                parentComponent.contextFactory,
                                parentComponent.preferencesProvider
                            )
                        ),
                        parentComponent.userAuthStateProvider,
                        parentComponent.currentUserProvider,
                        paymentParametersFactory
                    )
                ), paymentParametersFactory, contractProvider, parentComponent.analyticsReporterProvider, authRepositoryProvider,
                repositoryProvider,
                parentComponent.errorReporterProvider,
                parentComponent.userAuthStateProvider,
                authModuleProvider,
                parentComponent.currentUserProvider,
                parentComponent.shopSettingsProvider
            ))
    )

    /**
     * The tokenize source is cached inline, built from contractModule plus configuration,
     * profiling, the HTTP client, session and paymentAuthProvider. The outer provider then
     * combines that source with authProvider and paymentAuthProvider. Only tokenizeCreator reads
     * this field.
     */
    val tokenizeProvider: Provider<Any> = DoubleCheck.provider(
        TokenizeProviderFactory(
            tokenizeModule,
            parentComponent.errorReporterProvider,
            DoubleCheck.provider(
                ContractTokenizeSourceFactory(
                    contractModule,
                    parentComponent.configurationFactory,
                    paymentParametersFactory,
                    parentComponent.profilingProvider,
                    parentComponent.httpClientProvider,
                    paymentAuthProvider,
                    parentComponent.sessionProvider
                )
            ),
            authProvider,
            paymentAuthProvider
        )
    )
    /**
     * A card provider built from the analytics reporter and the two shared auth providers. Only
     * tokenizeCreator reads it.
     */
    val cardProvider: Provider<Any> = DoubleCheck.provider(
        CardProviderFactory(
            cardModule,
            parentComponent.analyticsReporterProvider,
            authRepositoryProvider,
            authModuleProvider
        )
    )
    /**
     * Registered under the TOKENIZE key. uiParameters is wrapped in a fresh InstanceFactory here
     * because, unlike paymentParameters, no field holds one.
     */
    val tokenizeCreator: TokenizeCreator = TokenizeCreator(
        tokenizeModule,
        tokenizeProvider,
        parentComponent.analyticsReporterProvider,
        cardProvider,
        paymentParametersFactory,
        InstanceFactory.create(uiParameters),
        parentComponent.userAuthStateProvider,
        authRepositoryProvider,
        authModuleProvider
    )
    /**
     * Registered under the MoneyAuth key. The token source and the token provider built from it
     * are cached inline, so only this creator holds them. The provider reads statusReporter, and
     * the source also reads the context, the payment parameters and preferences.
     */
    val moneyAuthCreator: MoneyAuthCreator = MoneyAuthCreator(
        statusReporter,
        parentComponent.analyticsReporterProvider,
        paymentParametersFactory,
        parentComponent.sessionProvider,
        parentComponent.tokenStorageProvider,
        parentComponent.userAuthStateProvider,
        paymentsModule,
        DoubleCheck.provider(
            UserAuthTokenFactory(
                statusReporter, DoubleCheck.provider(
                    UserAuthTokenSourceFactory(
                        statusReporter,
                        parentComponent.contextFactory,
                        paymentParametersFactory,
                        parentComponent.preferencesProvider
                    )
                )
            )
        ),
        parentComponent.errorReporterProvider

    )
    /**
     * Kept in a field because the step source and the process source below both take it, so the
     * two share one cached flow. The flow's own source is cached inline from preferences, the
     * payment auth API and storage.
     */
    val paymentAuthFlowProvider = DoubleCheck.provider(
        PaymentAuthFlowProviderFactory(
            paymentAuthModule, parentComponent.profilingProvider,
            parentComponent.sessionProvider, DoubleCheck.provider(
                PaymentAuthSourceFactory(
                    paymentAuthModule,
                    parentComponent.preferencesProvider,
                    parentComponent.paymentAuthApiProvider,
                    parentComponent.paymentAuthStorageProvider
                )
            )
        )
    )
    /**
     * A step provider over an inline cached step source, passed only to paymentAuthCreator. It
     * reads paymentAuthFlowProvider, so it must stay below that field.
     */
    val paymentAuthStepProvider = DoubleCheck.provider(
        PaymentAuthStepProviderFactory(
            paymentAuthModule, DoubleCheck.provider(
                PaymentAuthStepSourceFactory(
                    paymentAuthModule,
                    parentComponent.configurationFactory,
                    paymentAuthFlowProvider
                )
            )
        )
    )
    /**
     * Registered under the PAYMENT_AUTH key. The process provider is built inline from its own
     * cached source plus token storage, paymentAuthProvider and payment options. It is therefore
     * cached once but held only by this creator.
     */
    val paymentAuthCreator = PaymentAuthCreator(
        paymentAuthModule,
        paymentAuthStepProvider,
        DoubleCheck.provider(
            PaymentAuthProcessProviderFactory(
                paymentAuthModule, DoubleCheck.provider(
                    PaymentAuthProcessSourceFactory(
                        paymentAuthModule,
                        parentComponent.configurationFactory,
                        paymentAuthFlowProvider
                    )
                ), parentComponent.tokenStorageProvider, paymentAuthProvider, parentComponent.paymentOptionsProvider
            )
        ), parentComponent.analyticsReporterProvider
    )
    /**
     * Registered under the UNBIND_CARD key. Its cached source reads the same unbindProvider as the
     * CommonUnbindFactory inside dependenciesFactory.
     */
    val unbindCardCreator = UnbindCardCreator(
        unbindModule, parentComponent.analyticsReporterProvider,
        DoubleCheck.provider(
            UnbindCardSourceFactory(
                unbindModule,
                unbindProvider,
                parentComponent.errorReporterProvider
            )
        )
    )
    /**
     * Each call creates a new MapBuilder and a new factory. The creators put into them are fields
     * built once at construction, so every returned factory shares the same creators.
     */
    fun getViewModelFactory(): ViewModelProvider.Factory {
        // The expected size of 4 matches the four puts below. It only sizes the map, so adding a
        // fifth creator still works.
        val creators = MapBuilder.newMapBuilder<
                String,
                ViewModelCreator
                >(4)
        // Keys must stay distinct, because a repeated key would replace the earlier creator in the
        // map.
        creators.put("TOKENIZE", tokenizeCreator)
        creators.put("MoneyAuth", moneyAuthCreator)
        creators.put("PAYMENT_AUTH", paymentAuthCreator)
        creators.put("UNBIND_CARD", unbindCardCreator)
        // build() yields a read-only map of the four creators, which ViewModelKeyedFactory
        // receives. The caller sees the result only as a plain ViewModelProvider.Factory.
        return ViewModelKeyedFactory(creators.build())

    }

}
