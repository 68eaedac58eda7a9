/*
 * Three modules for the subscription manage screen. CwsSubscriptionModule builds the subscription
 * service and a payment method view model. That view model's country is read by blocking on the
 * first business unit the app manager emits, at provision time. CwsManageModule includes it
 * together with the station picker and payment modules, turns stop and card-update successes into
 * the manage activity finishing, and builds the card update service and the error presenters on
 * that activity. CwsManageFragmentsModule gives the activity's fragment its injector.
 */
package modules

import android.content.Context
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.carwash.di.jacksonRetrofit
import com.belvarix.cws.manage.ui.CwsManageSubscriptionActivity
import com.belvarix.cws.manage.ui.CwsManageSubscriptionFragment
import com.belvarix.feature.card.updater.remote.api.UpdateCardService
import com.belvarix.feature.cws.subscription.remote.api.CwsSubscriptionService
import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.payment.StatefulPaymentMethodsRepository
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.pelnotro.feature.user.api.DefaultPaymentMethodsInfoRepository
import com.belvarix.pelnotro.feature.user.api.UserService
import com.belvarix.pelnotro.managers.AppManager
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import payment.CwsManageUpdateCardSuccessListener
import payment.UpdateCardErrorDialogPresenter
import retrofit2.Retrofit
import stop.CwsStopSubscriptionSuccessListener
import stop.StopConfigurationErrorPresenter

/** The car-wash subscription back end and the payment methods of the user's country, for the purchase and manage screens. */
@Module
class CwsSubscriptionModule {

    /**
     * Built on the Retrofit that jacksonRetrofit makes from the context, not on the injected
     * Retrofit that updateCardService uses.
     */
    @Provides
    fun cwsSubscriptionService(context: Context): CwsSubscriptionService = jacksonRetrofit(context).create(CwsSubscriptionService::class.java)

    /** The payment methods of the country the app serves. */
    @Provides
    fun statefulPaymentMethodViewModel(
        appManager: AppManager,
        configurationRepository: ConfigurationRepository,
        userService: UserService,
    ) = StatefulPaymentMethodViewModel(
        paymentMethodsRepository = StatefulPaymentMethodsRepository(
            appManager.getBusinessUnit().toBlocking().first().countryCode,
            configurationRepository,
            DefaultPaymentMethodsInfoRepository(userService)
        ),
        paymentDescriptorToPaymentMethodUiDataMapper = PaymentDescriptorUiData.Mapper(),
        isCardVerifier = PaymentDescriptorUiData.CardVerifier(),
        paymentMethodsSelectingStrategy = PaymentDescriptorUiData.LastUsedPspStrategy(PaymentDescriptorUiData.CardVerifier()),
        paymentMethodSortingStrategy = PaymentDescriptorUiData.LastUsedPspStrategy(PaymentDescriptorUiData.CardVerifier()),
    )
}

/**
 * What the subscription manage screen (CwsManageSubscriptionActivity) injects: stopping opens the back end's stop
 * page through the caller (result 110), an updated card takes the caller back to the subscription (result 111).
 */
@Module(includes = [StationPickerModule::class, PaymentModule::class, CwsSubscriptionModule::class])
class CwsManageModule {

    @Provides
    fun cwsStopSubscriptionSuccessListener(activity: CwsManageSubscriptionActivity) = object : CwsStopSubscriptionSuccessListener {
        // The URL comes from the stop flow's success and is passed on unchanged.
        override fun onSuccess(url: String) = activity.finishWithUrl(url)
    }

    @Provides
    fun cwsManageUpdateCardSuccessListener(activity: CwsManageSubscriptionActivity) = object : CwsManageUpdateCardSuccessListener {
        override fun onUpdateCardSuccess() = activity.finishWithCancel()
    }

    /**
     * Unlike cwsSubscriptionService, this uses the Retrofit instance already in the graph.
     */
    @Provides
    fun updateCardService(retrofit: Retrofit): UpdateCardService = retrofit.create(UpdateCardService::class.java)

    /**
     * Both error presenters show on the manage activity they are given.
     */
    @Provides
    fun updateCardErrorDialogPresenter(activity: CwsManageSubscriptionActivity) = UpdateCardErrorDialogPresenter(activity)

    @Provides
    fun stopConfigurationErrorPresenter(activity: CwsManageSubscriptionActivity) = StopConfigurationErrorPresenter(activity)
}

/** The screen CwsManageSubscriptionActivity shows. */
@Module
internal abstract class CwsManageFragmentsModule {

    /**
     * Generates a subcomponent so the fragment is injected with the bindings visible to the
     * component that installs this module.
     */
    @ContributesAndroidInjector
    abstract fun cwsManageSubscriptionFragment(): CwsManageSubscriptionFragment
}
