/*
 * Declares, for each listed activity, service and fragment, a Dagger subcomponent that can inject
 * it, and pulls in further builder and service modules through includes. Each
 * @ContributesAndroidInjector method makes Dagger generate a subcomponent for its return type. The
 * modules named in that annotation are installed only in that subcomponent, so their bindings
 * reach that one class and whatever the subcomponent itself creates. Dagger reads only each
 * method's return type and annotation; the names carry no meaning to it. The included modules'
 * bindings join whichever component includes this module.
 */
package modules

import com.belvarix.cws.purchase.station.picker.feature.ui.StationPickerActivity
import com.belvarix.feature.gamification.game.ui.GamificationGameActivity
import com.belvarix.feature.profile.UserProfileActivity
import com.belvarix.feature.profile.communication.preferences.CommunicationPreferencesActivity
import com.belvarix.feature.signup.ui.SignUpActivity
import com.belvarix.pelnotro.feature.firstlaunch.FirstLaunchActivity
import com.belvarix.pelnotro.feature.sunset.AppSunsetActivity
import com.belvarix.pelnotro.fragments.MoreFragment
import com.belvarix.signin.otpverification.ui.OtpVerificationActivity
import com.belvarix.user.tracking.consent.TrackingConsentActivity
import com.belvarix.cloudmessage.service.TrackingConsentAwarePushMessageService
import com.belvarix.user.tracking.consent.prefs.TrackingConsentPreferencesActivity
import com.belvarix.pelnotro.activities.RootActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** The activities that Android creates and Dagger injects. */
@Module(includes = [PaymentActivitiesModule::class, ExtraMainModule::class, PushMessageModule::class, TransactionsOverviewScreensModule::class, com.belvarix.fuel.di.FuelPurchaseActivityBuilderModule::class, com.belvarix.fuel.di.FuelPaymentServiceModule::class, com.belvarix.pelnotro.feature.payment.receipt.ReceiptFragmentBuilderModule::class, com.belvarix.carwash.di.CarWashPaymentServiceModule::class])
internal abstract class ActivityBuilderModule {

    /**
     * No module list is given, so RootActivity sees only bindings of the component that includes
     * this module.
     */
    @ContributesAndroidInjector
    abstract fun rootActivity(): RootActivity

    @ContributesAndroidInjector
    abstract fun easyFuelPromoActivity(): com.belvarix.onboarding.EasyFuelPromoActivity

    @ContributesAndroidInjector
    abstract fun agreementsActivity(): com.belvarix.pelnotro.feature.extra.agreement.AgreementsActivity

    /**
     * FirstLaunchModule's bindings exist only inside this activity's subcomponent; no other screen
     * here can inject them.
     */
    @ContributesAndroidInjector(modules = [FirstLaunchModule::class])
    abstract fun firstLaunchActivity(): FirstLaunchActivity

    @ContributesAndroidInjector(modules = [OtpVerificationModule::class])
    abstract fun otpVerificationActivity(): OtpVerificationActivity

    @ContributesAndroidInjector(modules = [GamificationGameModule::class])
    abstract fun gamificationGameActivity(): GamificationGameActivity

    @ContributesAndroidInjector(modules = [TrackingConsentModule::class])
    abstract fun trackingConsentActivity(): TrackingConsentActivity

    /**
     * A service is contributed the same way as an activity; the generated injector is keyed by
     * this class.
     */
    @ContributesAndroidInjector
    abstract fun trackingConsentAwarePushMessageService(): TrackingConsentAwarePushMessageService

    @ContributesAndroidInjector
    abstract fun trackingConsentPreferencesActivity(): TrackingConsentPreferencesActivity

    @ContributesAndroidInjector(modules = [CommunicationPreferencesModule::class])
    abstract fun communicationPreferencesActivity(): CommunicationPreferencesActivity

    @ContributesAndroidInjector(modules = [UserProfileModule::class])
    abstract fun userProfileActivity(): UserProfileActivity

    /**
     * This fragment is contributed at this level, not under an activity, so its subcomponent's
     * parent is this module's component. It cannot see bindings that exist only in an activity's
     * subcomponent.
     */
    @ContributesAndroidInjector(modules = [MoreFragmentModule::class])
    abstract fun moreFragment(): MoreFragment

    /**
     * SignUpModule is installed only here. Navigator in the startup flow starts this activity by
     * class, and that does not bring these bindings with it.
     */
    @ContributesAndroidInjector(modules = [SignUpModule::class])
    abstract fun signUpActivity(): SignUpActivity

    /**
     * AppSunsetModule declares SunsetFragmentComponent as a subcomponent, so that fragment
     * component becomes a child of this activity's subcomponent and inherits its bindings.
     */
    @ContributesAndroidInjector(modules = [AppSunsetModule::class])
    abstract fun appSunsetActivity(): AppSunsetActivity

    // w10-join: the club's join IPC service
    @ContributesAndroidInjector(modules = [com.belvarix.extra.join.JoinExtraServiceModule::class])
    abstract fun joinExtraIpcService(): com.belvarix.pelnotro.feature.extra.signin.membership.JoinExtraIpcService

    // Car-wash subscriptions (w10-cws)
    @ContributesAndroidInjector(modules = [StationPickerModule::class])
    abstract fun stationPickerActivity(): StationPickerActivity

    /**
     * Both modules go into the same subcomponent, so a binding defined in both would clash as a
     * duplicate.
     */
    @ContributesAndroidInjector(modules = [CwsPurchaseModule::class, CwsPurchaseFragmentsModule::class])
    abstract fun cwsPurchaseActivity(): com.belvarix.feature.cws.root.CwsPurchaseActivity

    /**
     * The manage activity gets its own subcomponent, separate from the purchase activity's, so
     * nothing in CwsManageModule reaches the purchase screens.
     */
    @ContributesAndroidInjector(modules = [CwsManageModule::class, CwsManageFragmentsModule::class])
    abstract fun cwsManageSubscriptionActivity(): com.belvarix.cws.manage.ui.CwsManageSubscriptionActivity

    // Car-wash purchase (w11-cwasm): the station card's car-wash payment
    @ContributesAndroidInjector(modules = [com.belvarix.carwash.CarwashPurchaseActivityModule::class, CarwashPurchaseDependenciesModule::class,
        com.belvarix.carwash.CarwashPurchaseFragmentBuilder::class, com.belvarix.feature.cwc.ui.init.di.CwcInitFragmentBuilderModule::class,
        com.belvarix.carwash.init.di.CarWashSingleWashInitFragmentBuilderModule::class, com.belvarix.carwash.CarWashProgramPickerFragmentBuilderModule::class,
        com.belvarix.carwash.CarWashProgramSummaryFragmentBuilderModule::class, com.belvarix.feature.cwc.ui.consume.di.CwsConsumeFragmentBuilderModule::class,
        com.belvarix.feature.cwc.ui.offers.di.CwsConsumeOffersFragmentBuilderModule::class, com.belvarix.feature.cwc.ui.upselling.di.CwcUpsellingFragmentBuilderModule::class,
        com.belvarix.feature.cwc.ui.confirmation.di.CwcConfirmationFragmentBuilderModule::class])
    /**
     * Eleven modules share this activity's subcomponent. Fragment builder modules installed here
     * make their fragments' subcomponents children of it, so those fragments can use this
     * activity's bindings, such as those from CarwashPurchaseDependenciesModule.
     */
    abstract fun carwashPurchaseActivity(): com.belvarix.carwash.CarwashPurchaseActivity
}
