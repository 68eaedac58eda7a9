/*
 * Adapts bindings the car-wash purchase graph already has into the types its screens ask for: the
 * named storage becomes plain Storage, the tracker becomes the logger, and the cached membership
 * check becomes the repository interface. It also reads the payment device id and republishes the
 * station id under the dialog's name. It maps the cwc feature flag and assembles the payment
 * method view model for a country string that the graph supplies.
 */
package modules

import analytics.AnalyticsTracker
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.feature.cwc.ui.CwcFeatureProvider
import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.payment.DefaultPaymentMethodsRepository
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptDictionariesModule
import com.belvarix.pelnotro.feature.extra.signin.membership.LoyaltyMembershipVerificationRepository
import com.belvarix.pelnotro.feature.user.api.DefaultPaymentMethodsInfoRepository
import com.belvarix.pelnotro.feature.user.api.UserService
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.util.Storage
import com.priretia.payment.fuel.PaymentPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Named
import loyalty.CachedLoyaltyMembershipVerificationRepository

/**
 * What the car-wash purchase screens take from the app beside CarwashPurchaseActivityModule: the
 * device id payments are made under, the station the wash-bay dialog calls, whether the
 * consumption confirmation (CWC) is on, the payment methods, analytics and the club membership check.
 */
@Module(includes = [PaymentModule::class, ReceiptDictionariesModule::class])
class CarwashPurchaseDependenciesModule {

    /**
     * Any request for an unqualified Storage receives the car-wash purchase storage instance.
     */
    @Provides
    fun storage(@Named(PriretiaApplication.CAR_WASH_PURCHASE_STORAGE) storage: Storage): Storage = storage

    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker

    @Provides
    fun loyaltyMembershipVerification(repository: CachedLoyaltyMembershipVerificationRepository): LoyaltyMembershipVerificationRepository =
        repository

    /**
     * Read when this is injected; the !! throws NullPointerException at that point if no device id
     * is stored.
     */
    @Provides
    @Named("deviceId")
    fun deviceId(preferences: PaymentPreferences): String = preferences.deviceId.get()!!

    /**
     * Needs an unqualified Long station id elsewhere in the graph and republishes it under the
     * dialog's name.
     */
    @Provides
    @Named("DialogStationId")
    fun dialogStationId(stationId: Long): Long = stationId

    /**
     * The feature provider is asked on every isAvailable call, not once at injection, so a flag
     * change shows at the next check.
     */
    @Provides
    internal fun cwcFeatureProvider(featureProvider: FeatureProvider): CwcFeatureProvider = object : CwcFeatureProvider {
        override fun isAvailable(): Boolean = featureProvider.hasFeature("cwc")
    }

    /** The program summary and the wash confirmation pay with the station country's payment methods. */
    @Provides
    internal fun paymentMethodViewModel(
        country: String,
        configurationRepository: ConfigurationRepository,
        userService: UserService
    ): StatefulPaymentMethodViewModel {
        // One verifier instance is shared by the card check and the last-used strategy, and that
        // one strategy both picks and orders the methods.
        val cardVerifier = PaymentDescriptorUiData.CardVerifier()
        val strategy = PaymentDescriptorUiData.LastUsedPspStrategy(cardVerifier)
        return StatefulPaymentMethodViewModel(
            paymentMethodsRepository = DefaultPaymentMethodsRepository(
                country, configurationRepository, DefaultPaymentMethodsInfoRepository(userService)
            ),
            paymentDescriptorToPaymentMethodUiDataMapper = PaymentDescriptorUiData.Mapper(),
            isCardVerifier = cardVerifier,
            paymentMethodsSelectingStrategy = strategy,
            paymentMethodSortingStrategy = strategy
        )
    }
}
