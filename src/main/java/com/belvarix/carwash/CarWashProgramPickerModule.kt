/*
 * Provides picker screen dependencies inside the fragment's injector subcomponent: a join view
 * model, a loyalty availability check, and a use case that opens the program summary. The
 * availability check is built with the picker fragment's country code. The summary launcher works
 * through the host activity's fragment manager.
 */
package com.belvarix.carwash

import androidx.fragment.app.FragmentActivity
import com.dorronex.android.R
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.pelnotro.feature.extra.signin.membership.LoyaltyMembershipVerificationRepository
import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramPickerFragment
import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramSummaryFragment
import com.belvarix.pelnotro.feature.payment.loyalty.LoyaltyAvailabilityCheckUseCase
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraViewModel
import loyalty.LoyaltyAvailabilityCheckUseCaseImpl
import dagger.Module
import dagger.Provides

@Module
class CarWashProgramPickerModule {

    @Provides
    internal fun joinExtraViewModel(loyaltyMembershipVerificationRepository: LoyaltyMembershipVerificationRepository) = JoinExtraViewModel(
            loyaltyMembershipVerificationRepository
    )

    /**
     * The country code is read from the injected picker fragment when this provider runs, so that
     * fragment must be able to supply it at that point.
     */
    @Provides
    internal fun providesLoyaltyAvailabilityUseCase(
            repository: ConfigurationRepository,
            fragment: CarWashProgramPickerFragment
    ): LoyaltyAvailabilityCheckUseCase =
            LoyaltyAvailabilityCheckUseCaseImpl(repository, fragment.countryCode())

    @Provides
    internal fun launchCarwashProgramSummaryUseCase(activity: FragmentActivity): LaunchCarwashProgramSummaryUseCase {

        // Each launch puts a new summary fragment in place of the contents of R.id.content. The
        // program and stay in/out type are passed to the summary fragment, along with the flow
        // name "car_wash_consumption".
        return object : LaunchCarwashProgramSummaryUseCase {
            override fun launch(
                    country: String,
                    station: Long,
                    program: CarWashProgram,
                    stayInOutType: StayInOutType
            ) {
                // The four animations are, in order, enter, exit, pop enter and pop exit. The
                // summary slides in from the right, and it slides back out to the right on back.
                activity.supportFragmentManager.beginTransaction()
                        .setCustomAnimations(
                                R.anim.anim_slide_from_right_to_center,
                                R.anim.anim_slide_from_center_to_left,
                                R.anim.anim_slide_from_left_to_center,
                                R.anim.anim_slide_from_center_to_right
                        )
                        .replace(R.id.content, CarWashProgramSummaryFragment.newInstance(
                                program,
                                stayInOutType,
                                "car_wash_consumption"
                        ), CarWashProgramSummaryFragment.getTag())
                        .addToBackStack(null)
                        .commit()

            }

        }
    }
}
