/*
 * Builds, for Dagger, the collaborators that the car-wash consumption feature needs, all backed by
 * one CarwashPurchaseActivity. Screen launchers replace the fragment in R.id.content or start
 * other activities. The listeners forward confirmation, upsell and option results to the
 * activity's view model. The payment factory wraps the upsell payment service in an Adyen
 * authorizer. Station country and id come from the "ARG_PURCHASE_BUNDLE" intent extra. Providers
 * that ask for FragmentActivity get the same activity through providesFragmentActivity, so
 * everything here acts on that single activity.
 */
package com.belvarix.carwash

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.dorronex.android.R
import com.dorronex.android.R as AppR
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.carwash.proxy.CarWashConsumptionProxyDataHandler
import com.belvarix.carwash.proxy.CarWashConsumptionUpsellingProxyData
import com.belvarix.pelnotro.feature.payment.CarWashStep
import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramPickerFragment
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.belvarix.pelnotro.utils.ActivityHost
import com.belvarix.feature.cwc.TrackingOnCwsConsumeConfirmedAction
import com.belvarix.feature.cwc.CarwashConsumeConfirmedAction
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.remote.api.CwcUpsellPaymentService
import com.belvarix.feature.cwc.ui.CwcFeatureProvider
import com.belvarix.feature.cwc.ui.commons.ConsumeCwsLauncher
import com.belvarix.feature.cwc.ui.commons.CwcErrorViewLauncher
import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker
import com.belvarix.feature.cwc.ui.commons.LaunchOffers
import com.belvarix.feature.cwc.ui.commons.LaunchPlanDetails
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.feature.cwc.ui.commons.UpsellingOptionsLauncher
import com.belvarix.feature.cwc.ui.confirmation.ui.CwcConfirmationListener
import com.belvarix.feature.cwc.ui.consume.ui.OnCwsConsumeConfirmedAction
import com.belvarix.feature.cwc.ui.init.ui.CwcInitProxyDataProvider
import com.belvarix.feature.cwc.ui.offers.ui.CwsConsumeOffersBundle
import com.belvarix.feature.cwc.ui.offers.ui.CwsConsumeOffersFragment
import com.belvarix.feature.cwc.ui.upselling.options.OnUpsellingOptionSelectedListener
import com.belvarix.feature.cwc.ui.upselling.options.UpsellingOptionsFragment
import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchaseConfig
import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchasePaymentFactory
import com.belvarix.feature.cwc.ui.upselling.purchasewrapper.CwcUpsellingPurchaseWrapperListener
import com.belvarix.feature.cwc.ui.upselling.purchasewrapper.CwcUpsellingPurchaseWrapperProxyDataHandler
import com.belvarix.feature.cwc.upsell.LaunchUpsellPurchaseUseCase
import com.belvarix.feature.cws.root.CwsPurchaseActivity
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.belvarix.payment.adyen.AdyenAuthorizer
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.util.SetProgressUseCase
import locale.LocaleUtils
import confirmation.TrackingCwcConfirmationListener
import upsellconfig.UpsellingPurchaseConfigMapper
import upsell.AdyenCwcPaymentService
import upsell.AdyenUpsellingPurchasePaymentFactory
import upsell.AppLaunchUpsellPurchaseUseCase
import threeds.ActivityCard3DS1Authenticator
import confirmation.CarwashConfirmationAction
import java.util.Locale
import dagger.Module
import dagger.Provides
import javax.inject.Named

/**
 * None of the providers carries a scope annotation, so Dagger calls the method again for every
 * injection point and each consumer gets its own instance.
 */
@Module
class CarwashPurchaseActivityModule {

    @Provides
    internal fun cwcConfirmationListener(
        launchCarWashPurchaseProgressUseCase: LaunchCarwashPurchaseProgressUseCase,
        launchUpsellPurchaseUseCase: LaunchUpsellPurchaseUseCase,
        country: String,
        analyticsLogger: AnalyticsLogger
    ): CwcConfirmationListener {
        // The analytics tracking listener is the outer layer, and CarwashConfirmationAction is its
        // delegate. That delegate can either show purchase progress or start an upsell purchase,
        // for the station's country.
        return TrackingCwcConfirmationListener(
            analyticsLogger = analyticsLogger,
            delegate = CarwashConfirmationAction(
                launchCarWashPurchaseProgressUseCase = launchCarWashPurchaseProgressUseCase,
                launchUpsellPurchaseUseCase = launchUpsellPurchaseUseCase,
                country = country
            )
        )
    }

    /**
     * The activity-backed use case is wrapped in a tracking decorator, so every consumer of
     * LaunchCarwashPurchaseProgressUseCase goes through analytics first.
     */
    @Provides
    internal fun launchCarWashPurchaseProgressUseCase(
        activity: CarwashPurchaseActivity,
        analyticsLogger: AnalyticsLogger
    ): LaunchCarwashPurchaseProgressUseCase {
        return TrackingLaunchCarwashPurchaseProgressUseCase(
            analyticsLogger = analyticsLogger,
            useCase = AppLaunchCarwashPurchaseProgressUseCase(
                carwashPurchaseActivity = activity
            )
        )
    }

    /**
     * It is built the same way as cwcConfirmationListener but without the upsell use case. The
     * progress use case it receives is a separate instance from that listener's, because the
     * binding is unscoped.
     */
    @Provides
    internal fun onCwsConsumeConfirmedAction(
        launchCarWashPurchaseProgressUseCase: LaunchCarwashPurchaseProgressUseCase,
        country: String,
        analyticsLogger: AnalyticsLogger
    ): OnCwsConsumeConfirmedAction {
        return TrackingOnCwsConsumeConfirmedAction(
            analyticsLogger = analyticsLogger,
            delegate = CarwashConsumeConfirmedAction(
                launchCarWashPurchaseProgressUseCase = launchCarWashPurchaseProgressUseCase,
                country = country
            )
        )
    }

    /**
     * Within one call, Dagger resolves the card3DS1Authenticator parameter once. The authorizer
     * and the returned factory therefore share the same 3DS1 authenticator and the same
     * upsellPaymentService.
     */
    @Provides
    internal fun upsellingPurchasePaymentFactory(
        @Named("deviceId") deviceId: String,
        activity: CarwashPurchaseActivity,
        card3DS1Authenticator: Card3DS1Authenticator,
        upsellPaymentService: CwcUpsellPaymentService
    ): UpsellingPurchasePaymentFactory {
        // Authentication goes through AdyenCwcPaymentService, which wraps the upsell service. 3DS1
        // uses the activity-hosted authenticator and 3DS2 uses Adyen's Card3DS2Authenticator,
        // which is created on this activity. The activity's activityResultHelper is passed in as
        // well.
        val authorizer = AdyenAuthorizer(
            authenticateUseCase = AdyenCwcPaymentService(
                delegate = upsellPaymentService
            ),
            c3ds1authenticator = card3DS1Authenticator,
            c3ds2authenticator = Card3DS2Authenticator(activity),
            activity = activity,
            activityResultHelper = activity.activityResultHelper
        )
        // The same upsellPaymentService that the authorizer wraps is also this factory's delegate,
        // so payment calls and authentication reach one service.
        return AdyenUpsellingPurchasePaymentFactory(
            deviceId = deviceId,
            card3DS1Authenticator = card3DS1Authenticator,
            delegate = upsellPaymentService,
            authorizer = authorizer
        )
    }

    /**
     * The extra must be present under exactly this key. If the intent has no extras or no such
     * parcelable, the !! throws a NullPointerException, and that fails providesStationCountry and
     * providesStationId. The extra is parsed again on each call.
     */
    private fun getBundle(activity: CarwashPurchaseActivity): CarwashPurchaseBundle {
        return activity.intent?.extras?.getParcelable<CarwashPurchaseBundle>("ARG_PURCHASE_BUNDLE")!!
    }

    /**
     * Because this is unscoped, the handler given to cwcInitProxyDataProvider is its own new
     * instance and is not shared with other injection points.
     */
    @Provides
    fun carWashConsumptionProxyDataHandler(): CarWashConsumptionProxyDataHandler {
        return CarWashConsumptionProxyDataHandler()
    }

    /**
     * The authenticator is hosted on the activity through ActivityHost and receives the fixed
     * return URL literal unchanged.
     */
    @Provides
    internal fun card3DS1Authenticator(
        activity: CarwashPurchaseActivity
    ): Card3DS1Authenticator {
        return ActivityCard3DS1Authenticator(
            host = ActivityHost(activity),
            returnURL = "exampleapp://android.example/3ds1"
        )
    }

    /**
     * The feature provider is passed along so the launcher can open confirmation screens on this
     * activity.
     */
    @Provides
    internal fun consumeCwsLauncher(
        activity: CarwashPurchaseActivity,
        cwcFeatureProvider: CwcFeatureProvider
    ): ConsumeCwsLauncher {
        return CwcConfirmationLauncher(
            activity = activity,
            cwcFeatureProvider = cwcFeatureProvider
        )
    }

    /**
     * The FragmentActivity it receives is the CarwashPurchaseActivity itself, through
     * providesFragmentActivity.
     */
    @Provides
    internal fun cwcErrorViewLauncher(
        activity: FragmentActivity
    ): CwcErrorViewLauncher {
        return CarWashPurchaseErrorViewLauncher(
            activity = activity
        )
    }

    /**
     * Initial proxy data is supplied by reading from the consumption proxy data handler that is
     * injected here.
     */
    @Provides
    fun cwcInitProxyDataProvider(
        carWashConsumptionProxyDataHandler: CarWashConsumptionProxyDataHandler
    ): CwcInitProxyDataProvider {
        return CarWashConsumptionCwcInitProxyDataProvider(
            carWashConsumptionProxyDataHandler = carWashConsumptionProxyDataHandler
        )
    }

    /**
     * getViewModel is called when each callback fires, not when the listener is provided. Both
     * outcomes go to the activity's current view model, and the error or the purchase id with its
     * proxy data is passed through unchanged.
     */
    @Provides
    fun cwcUpsellingPurchaseWrapperListener(
        activity: CarwashPurchaseActivity
    ): CwcUpsellingPurchaseWrapperListener {
        return object : CwcUpsellingPurchaseWrapperListener {
            override fun onUpsellingPurchaseFailure(error: Throwable) {
                activity.getViewModel().onUpsellingPurchaseError(
                    error = error
                )
            }

            override fun onUpsellingPurchaseSuccess(
                proxyData: Parcelable,
                purchaseID: String
            ) {
                activity.getViewModel().onUpsellingPurchased(
                    proxyData = proxyData,
                    purchaseID = purchaseID
                )
            }
        }
    }

    /**
     * This only accepts CarWashConsumptionUpsellingProxyData. For any other Parcelable, check
     * throws IllegalStateException with the given message before any mapping happens.
     */
    @Provides
    internal fun cwcUpsellingPurchaseWrapperProxyDataHandler(): CwcUpsellingPurchaseWrapperProxyDataHandler {
        return object : CwcUpsellingPurchaseWrapperProxyDataHandler {
            override fun getUpsellingPurchaseConfig(proxyData: Parcelable): UpsellingPurchaseConfig {
                check(proxyData is CarWashConsumptionUpsellingProxyData) { "Wrong parcelable implementation type" }
                return UpsellingPurchaseConfigMapper.toUpsellingPurchaseConfig(
                    purchaseConfig = proxyData.purchaseConfig
                )
            }
        }
    }

    /**
     * The purchase launcher acts directly on the activity.
     */
    @Provides
    internal fun cwsPurchaseLauncher(
        activity: CarwashPurchaseActivity
    ): CwsPurchaseLauncher {
        return DefaultCwsPurchaseLauncher(
            activity = activity
        )
    }

    /**
     * This is a pure adapter. All five arguments are forwarded unchanged to
     * LaunchCarWashProgramPickerUseCase, which does the fragment work.
     */
    @Provides
    internal fun launchCarwashProgramPicker(
        launchCarWashProgramPickerUseCase: LaunchCarWashProgramPickerUseCase
    ): LaunchCarWashPicker {
        return object : LaunchCarWashPicker {
            override fun launch(
                country: String,
                station: Long,
                programs: List<CarWashProgram>,
                stayInOutType: StayInOutType,
                asFirstStep: Boolean
            ) {
                launchCarWashProgramPickerUseCase.launch(
                    country = country,
                    station = station,
                    programs = programs,
                    stayInOutType = stayInOutType,
                    asFirstStep = asFirstStep
                )
            }
        }
    }

    /**
     * The fragment manager used here belongs to the injected FragmentActivity, which is the
     * purchase activity.
     */
    @Provides
    internal fun launchCarwashProgramPickerUseCase(
        activity: FragmentActivity
    ): LaunchCarWashProgramPickerUseCase {
        return object : LaunchCarWashProgramPickerUseCase {
            override fun launch(
                country: String,
                station: Long,
                programs: List<CarWashProgram>,
                stayInOutType: StayInOutType,
                asFirstStep: Boolean
            ) {
                val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
                // When the picker is not the first step, it gets slide animations and a back-stack
                // entry, so pressing back pops to the previous fragment. As the first step no
                // entry is recorded, so back cannot return to an earlier fragment in R.id.content.
                if (!asFirstStep) {
                    // The arguments are ordered enter, exit, popEnter, popExit. The new screen
                    // slides in from the right and the old one exits left, and popping reverses
                    // the direction.
                    transaction.setCustomAnimations(
                        AppR.anim.anim_slide_from_right_to_center,
                        AppR.anim.anim_slide_from_center_to_left,
                        AppR.anim.anim_slide_from_left_to_center,
                        AppR.anim.anim_slide_from_center_to_right
                    ).addToBackStack("CarWashProgramPickerFragment")
                }
                // The picker replaces whatever is in R.id.content. The fragment tag matches the
                // back-stack name used above.
                transaction.replace(
                    R.id.content,
                    CarWashProgramPickerFragment.newInstance(
                        country,
                        station,
                        programs,
                        stayInOutType,
                        "car_wash_consumption"
                    ),
                    "CarWashProgramPickerFragment"
                )
                // commit() schedules the transaction rather than running it at once. It throws
                // IllegalStateException if it is called after the activity has saved its state.
                transaction.commit()
            }
        }
    }

    /**
     * The plan and the supported-sites flag are carried in the intent that
     * CwsPurchaseActivity.newIntent builds.
     */
    @Provides
    internal fun launchDetails(
        activity: CarwashPurchaseActivity
    ): LaunchPlanDetails {
        return object : LaunchPlanDetails {
            override fun launch(plan: CwsPlan, showSupportedSites: Boolean) {
                // The details screen is opened for a result with request code 122, so the
                // activity's result handling has to match that same code.
                activity.startActivityForResult(
                    CwsPurchaseActivity.newIntent(
                        context = activity,
                        planToBuy = plan,
                        showSupportedSites = showSupportedSites
                    ),
                    122
                )
            }
        }
    }

    /**
     * Unlike a non-first picker, the offers screen replaces the content with no animation and no
     * back-stack entry.
     */
    @Provides
    internal fun launchOffers(activity: FragmentActivity): LaunchOffers {
        return object : LaunchOffers {
            /** The offers screen and the picker share the "car_wash_consumption" analytics tag. */
            override fun launch(bundle: CwsConsumeOffersBundle) {
                activity.supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.content,
                        CwsConsumeOffersFragment.newInstance(
                            bundle = bundle,
                            analyticsTag = "car_wash_consumption"
                        ),
                        "CwsConsumeOffersFragment"
                    ).commit()
            }
        }
    }

    /**
     * Upsell purchases are launched from the activity.
     */
    @Provides
    internal fun launchUpsellPurchaseUseCase(activity: CarwashPurchaseActivity): LaunchUpsellPurchaseUseCase {
        return AppLaunchUpsellPurchaseUseCase(
            activity = activity
        )
    }

    /**
     * The locale follows the activity's current resource configuration, so it reflects the
     * configuration at injection time.
     */
    @Provides
    internal fun locale(fragmentActivity: FragmentActivity): Locale {
        return LocaleUtils.fromConfiguration(fragmentActivity.resources.configuration)
    }

    /**
     * Both arguments may be null and are forwarded to the view model as they are; a null option is
     * passed through without any filtering.
     */
    @Provides
    fun onUpsellingOptionSelectedListener(activity: CarwashPurchaseActivity): OnUpsellingOptionSelectedListener {
        return object : OnUpsellingOptionSelectedListener {
            override fun onUpsellingOptionSelected(
                selectedUpsellingOption: UpsellingOption?,
                proxyData: Parcelable?
            ) {
                activity.getViewModel().onUpsellingOptionSelected(
                    selectedUpsellingOption = selectedUpsellingOption,
                    proxyData = proxyData
                )
            }
        }
    }

    /**
     * Each of the six methods sets exactly one CarWashStep. They go through SetProgressUseCase,
     * which moves the call onto the UI thread, so any thread can call them.
     */
    @Provides
    internal fun progressConfig(progressUseCase: SetProgressUseCase): ProgressConfig {
        return object : ProgressConfig {
            override fun setConsumeStep() {
                progressUseCase.setStep(
                    step = CarWashStep.CWS_CONSUME
                )
            }

            override fun setInitCarWashStep() {
                progressUseCase.setStep(
                    step = CarWashStep.INIT_CWS
                )
            }

            override fun setNoCarWashStep() {
                progressUseCase.setStep(
                    step = CarWashStep.NO_CAR_WASH
                )
            }

            override fun setOffersStep() {
                progressUseCase.setStep(
                    step = CarWashStep.CWS_OFFERS
                )
            }

            override fun setUpsellingOptionsStep() {
                progressUseCase.setStep(
                    step = CarWashStep.CWS_UPSELLING_OPTIONS
                )
            }

            override fun setUpsellingPurchaseStep() {
                progressUseCase.setStep(
                    step = CarWashStep.CWS_UPSELLING_PURCHASE
                )
            }
        }
    }

    /**
     * Binding FragmentActivity to this same instance lets the FragmentActivity-based providers
     * reach CarwashPurchaseActivity's fragment manager and resources.
     */
    @Provides
    internal fun providesFragmentActivity(
        activity: CarwashPurchaseActivity
    ): FragmentActivity {
        return activity
    }

    /**
     * This is the module's only unqualified String. It fills the country parameter of the
     * confirmation and consume providers, and it throws if the purchase bundle extra is missing.
     */
    @Provides
    internal fun providesStationCountry(activity: CarwashPurchaseActivity): String {
        return getBundle(activity).country
    }

    /**
     * The station id comes from the same intent extra and fails the same way if that extra is
     * absent.
     */
    @Provides
    internal fun providesStationId(activity: CarwashPurchaseActivity): Long {
        return getBundle(activity).station
    }

    /**
     * runOnUiThread runs the block immediately when called on the UI thread and otherwise posts
     * it. activity.setStep therefore always runs on the UI thread.
     */
    @Provides
    internal fun setProgressUseCase(activity: CarwashPurchaseActivity): SetProgressUseCase {
        return object : SetProgressUseCase {
            override fun setStep(step: CarWashStep) {
                activity.runOnUiThread {
                    activity.setStep(step)
                }
            }
        }
    }

    /**
     * Options replace the content without a back-stack entry. The nullable proxyData is handed to
     * the fragment unchanged.
     */
    @Provides
    internal fun upsellingOptionsLauncher(activity: FragmentActivity): UpsellingOptionsLauncher {
        return object : UpsellingOptionsLauncher {
            override fun launch(
                details: ActiveSubscriptionDetails,
                upsellingOptions: List<UpsellingOption>,
                proxyData: Parcelable?
            ) {
                activity.supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.content,
                        UpsellingOptionsFragment.newInstance(
                            details,
                            upsellingOptions,
                            proxyData
                        ),
                        "UpsellingOptionsFragment"
                    ).commit()
            }
        }
    }
}
