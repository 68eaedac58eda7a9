package loyalty

import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.pelnotro.feature.payment.loyalty.LoyaltyAvailabilityCheckUseCase

/** The loyalty availability check of a country, against the app's configuration. */
class LoyaltyAvailabilityCheckUseCaseImpl(
    val repository: ConfigurationRepository,
    val countryCode: String
) : LoyaltyAvailabilityCheckUseCase
