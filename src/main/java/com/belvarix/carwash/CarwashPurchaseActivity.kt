/*
 * Runs a car wash purchase flow inside one content container, starting with either a progress
 * screen, when the bundle carries a state, or a CWC init screen, and then swapping fragments as
 * results arrive. The CarwashPurchaseBundle comes from the intent extras, and obtainParams must
 * run before stationId or the choice of first screen reads it. Three view model streams feed
 * handlers: a chosen upselling option launches consumption, a purchase success rebuilds a
 * subscription bundle and shows progress, and an error pops the back stack and delegates. Fragment
 * results, activity results and action callbacks lead to listeners, the progress fragment or
 * screen resets, while setStep keeps toolbar, progress bar and help menu matched to the current
 * step.
 */
package com.belvarix.carwash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorronex.android.R
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.carwash.init.ui.CarWashSingleWashInitFragment
import com.belvarix.carwash.listeners.CwcUnavailableCrossCountryUsageResultListener
import com.belvarix.carwash.listeners.NoCarWashResultListener
import com.belvarix.carwash.listeners.SubscriptionMonthlyLimitExceededFailureResultListener
import com.belvarix.carwash.listeners.SubscriptionUnavailableCrossCountryUsageResultListener
import com.belvarix.carwash.listeners.SubscriptionUnavailableInactiveServiceResultListener
import com.belvarix.carwash.listeners.SubscriptionUnavailableRenewalFailureResultListener
import com.belvarix.carwash.progress.CarwashPurchaseProgressFragment
import com.belvarix.carwash.proxy.CarWashConsumptionProxyDataHandler
import com.belvarix.carwash.proxy.CarWashConsumptionUpsellingProxyData
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.pelnotro.feature.payment.CarWashStep
import com.belvarix.pelnotro.feature.payment.help.PaymentHelpActivity
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.commons.ConsumeCwsLauncher
import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker
import com.belvarix.feature.cwc.ui.init.ui.CwcInitFragment
import com.belvarix.feature.cwc.upsell.UpsellingPurchaseErrorHandler
import com.belvarix.feature.cws.root.ProcessDataWrapper
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.arch.Sdk
import com.belvarix.ui.StepProgressView
import com.belvarix.util.OnBackPressedListener
import com.priretia.payment.util.ActivityResultHelper
import logging.Logger
import dagger.android.DispatchingAndroidInjector
import upsellingmapper.UpsellingOptionMapper
import javax.inject.Inject
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import com.belvarix.pelnotro.feature.payment.receipt.OnReceiptCloseListener
import listener.ActionListener
import subscriptionmapper.ActiveSubscriptionDetailsMapper

/**
 * Closing a receipt finishes the activity, child fragments get their injector from
 * androidInjector, and ActionListener callbacks arrive in onActionReleased.
 */
class CarwashPurchaseActivity: BaseActivity(), OnReceiptCloseListener, HasAndroidInjector, ActionListener {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var card3DS1Authenticator: Card3DS1Authenticator

    @Inject
    lateinit var featureProvider: FeatureProvider

    @Inject
    lateinit var memberContentAccess: MemberContentAccess

    /**
     * Handed to four of the six fragment result listeners registered in observeResults.
     */
    @Inject
    internal lateinit var launchCarWashProgramPickerUseCase: LaunchCarWashPicker

    /**
     * Only the renewal failure result listener receives this launcher.
     */
    @Inject
    internal lateinit var cwsPurchaseLauncher: CwsPurchaseLauncher

    @Inject
    lateinit var consumeCwsLauncher: ConsumeCwsLauncher

    @Inject
    lateinit var carWashConsumptionProxyDataHandler: CarWashConsumptionProxyDataHandler

    /**
     * Lazy so that memberContentAccess is already injected when the factory is built; the first
     * access happens in observeViewModel, after ActivityInjection.inject. ViewModelProvider keeps
     * one instance per activity across configuration changes.
     */
    private val carWashPurchaseViewModel by lazy {
        val factory = CarWashPurchaseViewModelFactory(this, memberContentAccess)
        ViewModelProvider(this, factory).get(CarWashPurchaseViewModel::class.java)
    }

    private val upsellingPurchaseErrorHandler: UpsellingPurchaseErrorHandler by lazy {
        UpsellingPurchaseErrorHandler(this)
    }

    /**
     * Assigned in obtainParams; reading it earlier in onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var purchaseBundle: CarwashPurchaseBundle
    /**
     * Stays -1 until onCreate copies the station from the bundle; only the help screen reads it.
     */
    private var stationId: Long = -1

    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var stepProgress: StepProgressView
    /**
     * Null until setStep runs, and a null step keeps the help menu item hidden.
     */
    private var currentStep: CarWashStep? = null

    /**
     * Public so fragments can subscribe to it; onActivityResult forwards every result here.
     */
    val activityResultHelper = ActivityResultHelper()

    /**
     * Each request key is bound to one listener with this activity as lifecycle owner, so results
     * are delivered only while the activity is started, and the listener is dropped when it is
     * destroyed.
     */
    private fun observeResults() {
        supportFragmentManager.setFragmentResultListener("REQUEST_CODE_NO_CAR_WASH", this, NoCarWashResultListener(this))
        supportFragmentManager.setFragmentResultListener("REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_INACTIVE_SERVICE", this, SubscriptionUnavailableInactiveServiceResultListener(this, launchCarWashProgramPickerUseCase))
        supportFragmentManager.setFragmentResultListener("REQUEST_CODE_SUBSCRIPTION_MONTHLY_LIMIT_EXCEEDED_FAILURE", this, SubscriptionMonthlyLimitExceededFailureResultListener(this, launchCarWashProgramPickerUseCase))
        supportFragmentManager.setFragmentResultListener("REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_CROSS_COUNTRY_USAGE", this, SubscriptionUnavailableCrossCountryUsageResultListener(this, launchCarWashProgramPickerUseCase))
        supportFragmentManager.setFragmentResultListener("REQUEST_CODE_CWC_UNAVAILABLE_CROSS_COUNTRY_USAGE", this, CwcUnavailableCrossCountryUsageResultListener(this))
        supportFragmentManager.setFragmentResultListener("REQUEST_CODE_SUBSCRIPTION_UNAVAILABLE_RENEWAL_FAILURE", this, SubscriptionUnavailableRenewalFailureResultListener(launchCarWashProgramPickerUseCase, cwsPurchaseLauncher))
    }

    /**
     * All three observations are tied to this activity's lifecycle, so they stop when it is
     * destroyed.
     */
    private fun observeViewModel() {
        carWashPurchaseViewModel.onUpsellingOptionSelected().observe(this, Observer {
            processUpsellingOptions(it)
        })

        carWashPurchaseViewModel.onUpsellingPurchaseSuccess().observe(this, Observer {
            processUpsellingPurchaseSuccess(it)
        })


        carWashPurchaseViewModel.onUpsellingPurchaseError().observe(this, Observer { throwable ->
            processUpsellingError(throwable!!)
        })
    }

    /**
     * getParcelable yields null when the extras or the key are missing, and the elvis then throws,
     * so an intent not built by getStartActivityIntent crashes onCreate.
     */
    private fun obtainParams() {
        purchaseBundle = intent?.extras?.getParcelable(ARG_PURCHASE_BUNDLE)
                ?: throw IllegalArgumentException("Purchase bundle cannot be null")

        Logger.instance.debug("Started CarwashPurchaseActivity with bundle $purchaseBundle")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate because fragments restored there may already need
        // the injected fields or the android injector.
        ActivityInjection.inject(this)

        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.CarwashPurchaseTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_carwash_purchase_activity)

        toolbar = findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.toolbar_back_arrow)
            setSupportActionBar(this)
            // The back arrow finishes the whole activity instead of popping fragments.
            setNavigationOnClickListener {
                finish()
            }
        }

        toolbarTitle = findViewById(R.id.toolbar_title)

        stepProgress = findViewById(R.id.step_progress)
        stepProgress.maxProgress = CarWashStep.values().map { it.progress }.firstOrNull() ?: 0

        obtainParams()

        stationId = purchaseBundle.station

        // A bundle with a state opens the progress screen directly. Without one, the init fragment
        // is added only on first creation, because after recreation the fragment manager restores
        // the fragments that were showing.
        if (purchaseBundle.state != null) {
            showProgressView(purchaseBundle)
        } else {
            if (savedInstanceState == null) {
                showCwcInitFragment(purchaseBundle)
            }
        }
        observeViewModel()
        observeResults()
    }

    /**
     * Popping removes the top back stack entry before the handler runs. A non-Exception throwable
     * is wrapped, so for example an Error reaches the handler as an Exception with that Error as
     * its cause.
     */
    private fun processUpsellingError(throwable: Throwable) {
        Logger.instance.error(throwable)
        supportFragmentManager.popBackStack()
        upsellingPurchaseErrorHandler.invoke(throwable as? Exception ?: Exception(throwable))
    }

    /**
     * extendProxyData combines proxy and process data into one record. requireNotNull throws
     * IllegalArgumentException when subscription details, stayInOutType or siteId are missing,
     * while a missing upselling option is passed on as null.
     */
    private fun processUpsellingOptions(proxyDataWrapper: ProcessDataWrapper<UpsellingOption?>) {
        val consumptionProxyData = carWashConsumptionProxyDataHandler.extendProxyData(proxyDataWrapper.proxyData, proxyDataWrapper.processData)

        val activeSubscriptionDetails: ActiveSubscriptionDetails? = consumptionProxyData.activeSubscriptionDetailsParcelable?.let {
            ActiveSubscriptionDetailsMapper.map(it)
        }
        val stayInOutType = StayInOutType.fromString(requireNotNull(consumptionProxyData.stayInOutType))
        val siteId = consumptionProxyData.siteId
        val upsellingOption = consumptionProxyData.selectedUpsellingOptionParcelable?.let {
            UpsellingOptionMapper.map(it)
        }

        consumeCwsLauncher.launch(requireNotNull(activeSubscriptionDetails), stayInOutType, requireNotNull(siteId), upsellingOption)
    }

    /**
     * processData holds the active subscription id, which may be null. The safe cast gives null
     * for any other proxy data type, and requireNotNull then throws. The new bundle keeps the
     * original country, takes site, article and stay type from the proxy, and uses
     * Psp.Subscription.
     */
    private fun processUpsellingPurchaseSuccess(proxyDataWrapper: ProcessDataWrapper<String?>) {
        val consumptionProxyData = proxyDataWrapper.proxyData as? CarWashConsumptionUpsellingProxyData
        val activeSubscriptionId = proxyDataWrapper.processData

        requireNotNull(consumptionProxyData)
        supportFragmentManager.popBackStack()

        CarwashPurchaseBundle(
                purchaseBundle.country,
                consumptionProxyData.siteId,
                consumptionProxyData.articleNo,
                consumptionProxyData.stayInOutType,
                PaymentKey(
                        Psp.Subscription,
                        Sdk()
                ),
                null,
                activeSubscriptionId
        ).also(::showProgressView)
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }

    /**
     * Clearing the whole back stack inclusively and not adding this transaction makes the init
     * fragment the sole content, so back then leaves the activity.
     */
    private fun showCwcInitFragment(carwashPurchaseBundle: CarwashPurchaseBundle) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val fragment = CwcInitFragment.newInstance(carwashPurchaseBundle.station)
        supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    fragment,
                    "CwcInitFragment"
                ).commit()
    }

    /**
     * Same reset as showCwcInitFragment, but the fragment also receives the country.
     */
    private fun showSingleWashInitFragment(carwashPurchaseBundle: CarwashPurchaseBundle) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val fragment = CarWashSingleWashInitFragment.newInstance(carwashPurchaseBundle.country, carwashPurchaseBundle.station)
        supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    fragment,
                    "CarWashSingleWashInitFragment"
                )
            .commit()
    }

    /**
     * Routes first by resultCode and then by requestCode, and ignores any other pair. With
     * resultCode 100, request 325 swaps to the single wash init screen and 324 finishes; with 999,
     * only request 325 finishes.
     */
    override fun onActionReleased(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            100 -> {
                when (requestCode) {
                    325 -> {
                        showSingleWashInitFragment(purchaseBundle)
                    }

                    324 -> finish()
                }
            }

            999 -> {
                if (requestCode == 325) {
                    finish()
                }
            }
        }
    }

    /**
     * Each result first goes to activityResultHelper and then to the progress fragment, if it is
     * found by tag. Only REQUEST_PURCHASE_SUBSCRIPTION with RESULT_OK resets the flow to the CWC
     * init screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        activityResultHelper.emitResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentByTag(CarwashPurchaseProgressFragment.TAG)?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_PURCHASE_SUBSCRIPTION) {
            if (resultCode == RESULT_OK) {
                showCwcInitFragment(purchaseBundle)
            }
        }
    }

    override fun onReceiptClose() {
        finish()
    }

    /**
     * showFragment names each back stack entry with its tag, so the entry name finds the top
     * fragment. A fragment implementing OnBackPressedListener handles back first, and returning
     * true consumes it. Unnamed entries, other fragments and an empty stack fall through to the
     * default back handling.
     */
    override fun onBackPressed() {
        val last = supportFragmentManager.backStackEntryCount - 1
        if (last >= 0) {
            val currentFragment = supportFragmentManager.getBackStackEntryAt(last).name?.let {
                supportFragmentManager.findFragmentByTag(it)
            }
            if (currentFragment is OnBackPressedListener) {
                if (currentFragment.onBackPressed().not()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * setStep calls invalidateOptionsMenu, which runs this again so the help item follows the
     * current step's hasInfoIcon.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_payment, menu)
        menu.findItem(R.id.payment_help)?.isVisible = currentStep?.hasInfoIcon ?: false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent delivered to this existing instance goes to card3DS1Authenticator.
        card3DS1Authenticator.startAuthentication(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.payment_help) {
            startActivity(PaymentHelpActivity.createCarWashIntent(this, stationId, ANALYTICS_TAG))
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Lets fragments share the same lazily created view model.
     */
    internal fun getViewModel() = carWashPurchaseViewModel

    /**
     * A step with progress 0 hides the bar, and any other value shows it with that progress. The
     * navigation click listener from onCreate stays, so showing the icon again still finishes the
     * activity.
     */
    fun setStep(step: CarWashStep) {
        currentStep = step
        step.progress.also {
            stepProgress.progress = it
            stepProgress.visibility = (if (it == 0) View.GONE else View.VISIBLE)
        }
        toolbarTitle.setText(step.title)
        if (step.hasNavigationIcon) {
            toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow)
        } else {
            toolbar.navigationIcon = null
        }

        invalidateOptionsMenu()
    }

    /**
     * The four animations are enter, exit, pop enter and pop exit. addToBackStack(tag) names the
     * entry with the tag that onBackPressed uses to look up the fragment.
     */
    fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.anim_slide_from_right_to_center,
                R.anim.anim_slide_from_center_to_left,
                R.anim.anim_slide_from_left_to_center,
                R.anim.anim_slide_from_center_to_right)
            .replace(
                R.id.content,
                fragment,
                tag
            )
                .addToBackStack(tag)
                .commit()
    }

    /**
     * Always added to the back stack under CarwashPurchaseProgressFragment.TAG, which
     * onActivityResult uses to find the fragment.
     */
    fun showProgressView(bundle: CarwashPurchaseBundle) {
        showFragment(CarwashPurchaseProgressFragment.new(bundle, ANALYTICS_TAG), CarwashPurchaseProgressFragment.TAG)
    }

    companion object {
        /**
         * Shared key for getStartActivityIntent and obtainParams.
         */
        const val ARG_PURCHASE_BUNDLE = "ARG_PURCHASE_BUNDLE"

        const val RESULT_DISPLAY_STATIONS_WITH_CWS_SUPPORT = 1123

        /**
         * Compared against requestCode in onActivityResult.
         */
        const val REQUEST_PURCHASE_SUBSCRIPTION = 122

        /**
         * Passed to both the progress fragment and the help screen.
         */
        const val ANALYTICS_TAG = "car_wash_consumption"

        /**
         * Puts the bundle under ARG_PURCHASE_BUNDLE, which obtainParams requires.
         */
        fun getStartActivityIntent(context: Context, purchaseBundle: CarwashPurchaseBundle): Intent {
            return Intent(context, CarwashPurchaseActivity::class.java).apply {
                putExtra(ARG_PURCHASE_BUNDLE, purchaseBundle)
            }
        }
    }
}
