/*
 * Declares how the rest of the app reaches its dependency graph, with three kinds of methods.
 * Builder getters hand out the application and payment graphs. Factory methods take one or two
 * modules, or argument objects, and return a narrower component for a screen or feature. Inject
 * methods take an activity, fragment, service or view binder that already exists and fill its
 * injectable members. Every method is abstract, so callers only pick the one matching the object
 * or feature they set up.
 */
package com.belvarix.pelnotro

import components.AddAgreementInjector
import components.AboutAwardComponent
import components.AboutBenefitComponent
import components.AgreementDescriptionComponent
import components.ApplicationComponent
import components.BonusDetailsComponent
import components.CarWashComponent
import components.LoyaltyCardsComponent
import components.PaymentComponent
import components.SignInComponent
import components.StationDetailsComponent
import components.StationsComponent
import components.TransactionsComponent
import components.TripComponent
import components.TripListComponent
import components.TripManageComponent
import components.HelpActivityComponent

import modules.AboutAwardModule
import modules.AboutBenefitModule
import modules.AddAgreementInjectorModule
import modules.AgreementDescriptionModule
import modules.BonusDetailsModule
import modules.CarWashModule
import modules.HelpActivityModule
import modules.LoyaltyCardsModule
import modules.SignInModule
import modules.StationDetailsModule
import modules.StationModule
import modules.StationsModule
import modules.TransactionsModule
import modules.TripListModule
import modules.TripModule
import modules.VehicleViewModelModule

import com.belvarix.pelnotro.activities.TripAddressSuggestionsActivity
import com.belvarix.pelnotro.activities.TripsListActivity
import com.belvarix.pelnotro.api.RouteTrackingService
import com.belvarix.pelnotro.feature.extra.agreement.myagreement.MyAgreementsFragment
import com.belvarix.pelnotro.feature.extra.agreement.preview.AgreementActivity
import com.belvarix.pelnotro.feature.extra.barcode.BarcodeActivity
import com.belvarix.pelnotro.feature.extra.components.imageviewer.ImageViewerActivity
import com.belvarix.pelnotro.feature.extra.forgottenpassword.ForgottenPasswordActivity
import com.belvarix.pelnotro.feature.extra.loyaltyflow.loyalitycards.LoyaltyCardsActivity
import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInActivity
import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInFragment
import com.belvarix.pelnotro.feature.extra.transactions.TransactionsFaceliftActivity
import com.belvarix.pelnotro.feature.payment.tutorial.PaymentTutorialActivity
import com.belvarix.pelnotro.feature.payment.tutorial.fiscal.FiscalCountryPaymentTutorialActivity
import com.belvarix.pelnotro.feature.pepsipromotion.PepsiPromotionActivity
import com.belvarix.pelnotro.fragments.StationsFilterFragment
import com.belvarix.pelnotro.fragments.StationsSearchFragment
import com.belvarix.pelnotro.fragments.TripsExportFragment
import com.belvarix.pelnotro.views.map.CarWashMapView
import com.belvarix.feature.startup.LetsStartActivity
import com.belvarix.onboarding.PayWithAppActivity

interface AggregatorEntryPoint {
    /**
     * Returns a builder rather than a finished component, so the caller must configure it and call
     * build before any dependency can be obtained.
     */
    fun applicationComponentBuilder(): ApplicationComponent.Builder

    fun helpActivityComponent(helpActivityModule: HelpActivityModule): HelpActivityComponent

    fun tripComponent(tripModule: TripModule): TripComponent

    fun tripListComponent(tripListModule: TripListModule): TripListComponent

    /**
     * The method name and the parameter name vehicle view models, but the result is
     * TripManageComponent, so callers must look for this method to get that component.
     */
    fun vehicleViewModelComponent(vehicleViewModelModule: VehicleViewModelModule): TripManageComponent

    /**
     * Both modules are required, so a caller must supply a StationsModule and a StationModule
     * instance together to get the stations component.
     */
    fun stationsComponent(
        module: StationsModule,
        stationModule: StationModule
    ): StationsComponent

    fun carWashComponent(module: CarWashModule): CarWashComponent

    /**
     * Fills the injectable members of CarWashMapView's nested ViewBinder, not of the view itself,
     * and returns nothing.
     */
    fun injectCarWashMapView(viewBinder: CarWashMapView.ViewBinder)

    fun transactionsComponent(module: TransactionsModule): TransactionsComponent

    fun addAgreementInjector(addAgreementModule: AddAgreementInjectorModule): AddAgreementInjector

    fun agreementDescriptionComponent(agreementProviderModule: AgreementDescriptionModule): AgreementDescriptionComponent

    fun signInComponent(module: SignInModule): SignInComponent

    fun bonusDetailsComponent(module: BonusDetailsModule): BonusDetailsComponent

    fun loyaltyCardsComponent(module: LoyaltyCardsModule): LoyaltyCardsComponent

    fun stationDetailsComponent(stationDetailsModule: StationDetailsModule): StationDetailsComponent

    /**
     * The payment graph is handed out as a builder that the caller configures and builds, like the
     * application graph.
     */
    fun paymentComponentBuilder(): PaymentComponent.Builder

    fun aboutAwardComponent(module: AboutAwardModule): AboutAwardComponent

    fun aboutBenefitComponent(module: AboutBenefitModule): AboutBenefitComponent

    /**
     * Nothing in the generic name plus tells what it creates, so callers find it by its
     * ExtraClubFragmentModule parameter and ExtraClubFragmentComponent result.
     */
    fun plus(module: injection.ExtraClubFragmentModule): components.ExtraClubFragmentComponent

    /**
     * Unlike the module-based factories, this takes a country argument and a station id argument
     * directly and returns the PumpPickerSubcomponent built from them.
     */
    fun pumpPickerSubcomponent(
        country: injection.CountryActivityArgument,
        station: injection.StationIdArgument
    ): components.PumpPickerSubcomponent

    /**
     * Each inject method from here on supplies dependencies to an instance created elsewhere, so
     * it must be called before that object reads any injected member.
     */
    fun injectExtraSignInActivity(activity: ExtraSignInActivity)
    fun injectExtraSignInFragment(fragment: ExtraSignInFragment)

    fun injectStationsSearchFragment(stationsSearchFragment: StationsSearchFragment)

    fun injectLetsStartActivity(activity: LetsStartActivity)

    fun injectImageViewerActivity(activity: ImageViewerActivity)

    fun injectMyAgreementsFragment(fragment: MyAgreementsFragment)

    fun injectFiscalCountryPaymentTutorialActivity(activity: FiscalCountryPaymentTutorialActivity)

    fun injectPaymentTutorialActivity(activity: PaymentTutorialActivity)

    fun injectAgreementActivity(activity: AgreementActivity)

    fun injectPayWithAppActivity(activity: PayWithAppActivity)

    fun injectTripsListActivity(activity: TripsListActivity)

    fun injectTripAddressSuggestionsActivity(tripAddressSuggestionsActivity: TripAddressSuggestionsActivity)

    fun injectRouteTrackingService(routeTrackingService: RouteTrackingService)

    fun injectBarcodeActivity(activity: BarcodeActivity)

    fun injectForgottenPasswordActivity(activity: ForgottenPasswordActivity)

    fun injectLoyaltyCardsActivity(activity: LoyaltyCardsActivity)

    fun injectStationsFilterFragment(stationsFilterFragment: StationsFilterFragment)

    fun injectTripsExportFragment(tripsExportFragment: TripsExportFragment)
    fun injectTransactionsFaceliftActivity(activity: TransactionsFaceliftActivity)

    fun injectPepsiPromotionActivity(activity: PepsiPromotionActivity)
}
