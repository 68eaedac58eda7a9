/*
 * Dagger bindings for the pump picker, keyed on the country and station the activity was started
 * with. The payment-method view model is assembled here. The country's configuration supplies both
 * its fuel reservation preset and its payment methods. One card verifier and one last-used-PSP
 * strategy are shared between the parts that need them.
 */
package modules

import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.payment.DefaultFuelReservationAmountRepository
import com.belvarix.payment.DefaultPaymentMethodsRepository
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraViewModel
import com.belvarix.pelnotro.feature.user.api.DefaultPaymentMethodsInfoRepository
import com.belvarix.pelnotro.feature.user.api.UserService
import com.belvarix.view.payment.method.chooser.FuelReservationDescriptor
import com.priretia.payment.fuel.PaymentPreferences
import com.priretia.payment.fuel.api.PaymentService
import dagger.Module
import dagger.Provides
import injection.CountryActivityArgument
import injection.StationIdArgument
import loyalty.CachedLoyaltyMembershipVerificationRepository
import pumppicker.PumpPickerViewModel
import reservation.FuelReservationPreset

/** The pump picker's bindings: the station's pumps, the country's payment methods and fuel preset, the club prompt. */
@Module
class PumpPickerModule {

    /**
     * Pumps are loaded through the payment service for this station id within the activity's
     * country code.
     */
    @Provides
    fun pumpPickerViewModel(country: CountryActivityArgument, station: StationIdArgument, paymentService: PaymentService) =
        PumpPickerViewModel(country.countryCode, station.stationId, paymentService)

    /**
     * The club prompt's view model is built over the cached loyalty membership check.
     */
    @Provides
    fun joinExtraViewModel(membershipVerification: CachedLoyaltyMembershipVerificationRepository) =
        JoinExtraViewModel(membershipVerification)

    /** The reserved amount starts at the country's configured preset, when the back end gives a full one. */
    @Provides
    internal fun paymentMethodViewModel(
        country: CountryActivityArgument,
        configurationRepository: ConfigurationRepository,
        userService: UserService,
        paymentPreferences: PaymentPreferences
    ): StatefulPaymentMethodViewModel {
        // The configuration is fetched synchronously, on the injecting thread, for the activity's
        // country.
        val configuration = configurationRepository.getConfiguration(country.countryCode)
        // This is a safe cast. A null preset, or one of any type other than Editable, gives null,
        // and then there is no default descriptor.
        val preset = configuration.fuelReservationPreset as? FuelReservationPreset.Editable
        // run makes the preset's fields readable as plain names inside the block. A null preset
        // skips the block entirely.
        val descriptor = preset?.run {
            // All four values must be present, or the descriptor is null. For example, an Editable
            // preset with defaultAmount, minAmount and currency but no maxAmount yields null.
            if (defaultAmount != null && minAmount != null && maxAmount != null && currency != null) {
                // The fifth argument comes from the configuration itself, not from the preset.
                FuelReservationDescriptor(defaultAmount, minAmount, maxAmount, currency, configuration.editableFuelPresetAmount)
            } else null
        }
        // The same verifier instance goes into the strategy and into isCardVerifier, so both judge
        // cards alike.
        val cardVerifier = PaymentDescriptorUiData.CardVerifier()
        // One strategy object serves as both the selecting and the sorting strategy below.
        val strategy = PaymentDescriptorUiData.LastUsedPspStrategy(cardVerifier)
        // The methods repository reads the country's configuration plus the user's payment info
        // from UserService. The reservation amount repository is keyed by country code over
        // PaymentPreferences.
        return StatefulPaymentMethodViewModel(
            paymentMethodsRepository = DefaultPaymentMethodsRepository(
                country.countryCode, configurationRepository, DefaultPaymentMethodsInfoRepository(userService)
            ),
            paymentDescriptorToPaymentMethodUiDataMapper = PaymentDescriptorUiData.Mapper(),
            isCardVerifier = cardVerifier,
            defaultFuelReservationDescriptor = descriptor,
            fuelReservationAmountRepository = DefaultFuelReservationAmountRepository(country.countryCode, paymentPreferences),
            paymentMethodsSelectingStrategy = strategy,
            paymentMethodSortingStrategy = strategy
        )
    }
}
