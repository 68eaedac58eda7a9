package com.belvarix.pelnotro

import auth.AuthClient
import auth.AuthStateListener
import base.BaseApplication
import base.Initializer
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.pelnotro.utils.AppContext
import com.belvarix.pelnotro.utils.DialogUtils
import com.belvarix.pelnotro.utils.ImageLoadListener
import com.belvarix.pelnotro.utils.RealmSetup
import com.belvarix.util.Storage
import com.squareup.picasso.Picasso
import com.priretia.payment.fuel.PaymentPreferences
import common.ConnectivityMonitor
import common.PreferencesStore
import dagger.android.DispatchingAndroidInjector
import features.FeatureFlags
import loyalty.CachedLoyaltyMembershipVerificationRepository
import dagger.android.HasAndroidInjector
import java.io.File
import javax.inject.Inject

open class PriretiaApplication : BaseApplication(), HasAndroidInjector {
    @set:Inject
    var settings: PreferencesStore? = null

    @set:Inject
    var stationsDataManager: StationsDataManager? = null

    @Inject
    lateinit var authClient: AuthClient

    @Inject
    lateinit var memberAccess: MemberContentAccess

    @set:Inject
    var initializers: Set<Initializer>? = null

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var featureProvider: FeatureProvider

    @Inject
    lateinit var connectivityManager: ConnectivityMonitor

    @Inject
    lateinit var paymentPreferences: PaymentPreferences

    @Inject
    lateinit var carWashPurchaseStorage: Storage

    @Inject
    lateinit var fuelPurchaseStorage: Storage

    @Inject
    lateinit var cachedLoyaltyMembershipVerificationRepository: CachedLoyaltyMembershipVerificationRepository

    /**
     * Clears per-session state on every process start, so feature states and session data never
     * survive a restart.
     */
    private fun resetData() {
        stationsDataManager!!.clearFeatureStates()
        settings!!.sessionState().clear()
    }

    // Processes the old Realm files only once; the flag is set when the work completes.
    private fun setupRealm() {
        // Skips the whole cleanup once the flag is set, so the files are deleted at most once per
        // successful run; a run that never reaches the completion callback leaves the flag unset
        // and retries on next start.
        if (settings!!.realmCleanupDone().get()!!) {
            return
        }

        // The three files are a Realm database with its lock and management entries; all are
        // listed so none is left behind.
        RealmSetup.Builder()
            .addFile(File(filesDir, "default.realm"))
            .addFile(File(filesDir, "default.realm.lock"))
            .addFile(File(filesDir, "default.realm.management"))
            .build()
            .delete()
            .q(zu.a_2.c())
            .f { markSetupComplete(this) }
            .n()
    }

    /**
     * The flag is written only from the completion callback, so a failed deletion is retried on
     * the next launch.
     */
    private fun markSetupComplete(app: PriretiaApplication) {
        app.settings!!.realmCleanupDone().set(true)
    }

    private fun configurePayment() {
        val paymentClient = xt.c_2.l()
        paymentClient.n("APP_ID_PLACEHOLDER", xt.b_2.DENMARK)
        paymentClient.q(xt.a_2.PARTIAL_CAPTURE)
        paymentClient.r(1)
        paymentClient.s(0)
    }

    private fun initPicasso() {
        val picassoBuilder = Picasso.Builder(this)
        picassoBuilder.a(ImageLoadListener())
        Picasso.setSingletonInstance(picassoBuilder.build())
    }

    private fun initInitializers() {
        initializers?.forEach { initializer -> initializer.initialize(this) }
    }

    /**
     * Order matters: initApplication runs before the injected initializers, and connectivity
     * monitoring starts only after both.
     */
    override fun onCreate() {
        super.onCreate()

        initApplication()
        initInitializers()

        connectivityManager.start()
    }

    /**
     * Open so a subclass can replace the startup sequence; resetData must precede
     * observeAuthState, and setupRealm needs settings already injected.
     */
    open fun initApplication() {
        jv.a_2.a(this)
        FeatureFlags.init(featureProvider)
        AppContext.init(this)
        DialogUtils.init(settings)
        resetData()
        initPicasso()
        configurePayment()
        setupRealm()
        observeAuthState()
    }

    /**
     * Registers a listener for later changes, then pushes the current state once so member access
     * is correct before any change arrives.
     */
    fun observeAuthState() {
        authClient.addListener(object : AuthStateListener {
            override fun onAuthStateChanged(isSignedIn: Boolean) {
                memberAccess.setAccessAvailable(isSignedIn)
                // On sign-out all purchase, payment-preference, loyalty and member data are wiped
                // so nothing carries over to the next user.
                if (!isSignedIn) {
                    carWashPurchaseStorage.clear()
                    fuelPurchaseStorage.clear()
                    paymentPreferences.getTacVersions().clear()
                    paymentPreferences.getFuelPresetPerCountry().clear()
                    cachedLoyaltyMembershipVerificationRepository.clear()
                    settings?.memberState()?.clear()
                }
            }
        })
        memberAccess.setAccessAvailable(authClient.isSignedIn())
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }

    companion object
}
