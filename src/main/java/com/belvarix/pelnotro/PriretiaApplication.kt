/*
 * Runs process-wide start-up using its injected fields. onCreate calls initApplication, which sets
 * up date handling, feature flags, shared context, dialog helpers, image loading and the payment
 * SDK, wipes per-launch state, starts a one-time removal of old Realm files and begins tracking
 * sign-in. After that, every injected Initializer runs, and connectivity monitoring starts last.
 * Sign-out events clear purchase storages, payment preferences, cached loyalty data and member
 * state. The class also hosts the Android injector and supplies WorkManager's configuration.
 */
package com.belvarix.pelnotro

import auth.AuthClient
import auth.AuthStateListener
import androidx.work.Configuration
import com.dorronex.authentication.logout.SessionClearWorkerFactory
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
import io.reactivex.schedulers.Schedulers
import mobilepayapi.MobilePaySdk
import mobilepaymodel.CaptureType
import mobilepaymodel.Country
import net.danlew.android.joda.JodaTimeAndroid
import java.io.File
import javax.inject.Inject
import javax.inject.Named

open class PriretiaApplication : BaseApplication(), HasAndroidInjector, Configuration.Provider {
    /**
     * Setter-injected and nullable, yet resetData and setupRealm dereference it with !!, so it
     * must be injected before initApplication runs or start-up throws a NullPointerException.
     */
    @set:Inject
    var settings: PreferencesStore? = null

    @set:Inject
    var stationsDataManager: StationsDataManager? = null

    @Inject
    lateinit var authClient: AuthClient

    @Inject
    lateinit var memberAccess: MemberContentAccess

    /**
     * A null set is tolerated, and initInitializers then runs nothing.
     */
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

    /**
     * The qualifier strings are the companion constants, so each of the two Storage fields
     * receives the binding registered under the matching name.
     */
    @Inject
    @field:Named(CAR_WASH_PURCHASE_STORAGE)
    lateinit var carWashPurchaseStorage: Storage

    @Inject
    @field:Named(FUEL_PURCHASE_STORAGE)
    lateinit var fuelPurchaseStorage: Storage

    @Inject
    lateinit var cachedLoyaltyMembershipVerificationRepository: CachedLoyaltyMembershipVerificationRepository

    /**
     * Runs on every cold start, so feature states and session state never carry over from a
     * previous process.
     */
    private fun resetData() {
        stationsDataManager!!.clearFeatureStates()
        settings!!.sessionState().delete()
    }

    // Processes the old Realm files only once; the flag is set when the work completes.
    private fun setupRealm() {
        // get() yields a nullable Boolean, and a null here throws instead of counting as false.
        if (settings!!.realmCleanupDone().get()!!) {
            return
        }

        // The deletion runs on an IO thread and the flag is set only on completion. If the
        // deletion errors or the process dies first, the next launch tries again.
        RealmSetup.Builder()
            .addFile(File(filesDir, "default.realm"))
            .addFile(File(filesDir, "default.realm.lock"))
            .addFile(File(filesDir, "default.realm.management"))
            .build()
            .delete()
            .subscribeOn(Schedulers.io())
            .doOnComplete { markSetupComplete(this) }
            .subscribe()
    }

    private fun markSetupComplete(app: PriretiaApplication) {
        app.settings!!.realmCleanupDone().set(true)
    }

    private fun configurePayment() {
        val paymentClient = MobilePaySdk.getInstance()
        paymentClient.init("APP_ID_PLACEHOLDER", Country.DENMARK)
        paymentClient.setCaptureType(CaptureType.PARTIAL_CAPTURE)
        paymentClient.setReturnSeconds(1)
        paymentClient.setTimeoutSeconds(0)
    }

    /**
     * Picasso accepts setSingletonInstance only once and only before its singleton is first
     * obtained, so this must run early and never twice.
     */
    private fun initPicasso() {
        val picassoBuilder = Picasso.Builder(this)
        picassoBuilder.listener(ImageLoadListener())
        Picasso.setSingletonInstance(picassoBuilder.build())
    }

    private fun initInitializers() {
        initializers?.forEach { initializer -> initializer.initialize(this) }
    }

    /**
     * initApplication runs before the injected initializers, so flags, context and Picasso are
     * already set when they run.
     */
    override fun onCreate() {
        super.onCreate()

        initApplication()
        initInitializers()

        connectivityManager.start()
    }

    /**
     * Open so a subclass can replace these steps. An override that skips super loses all of them,
     * including resetData and the auth listener.
     */
    open fun initApplication() {
        JodaTimeAndroid.init(this)
        FeatureFlags.init(featureProvider)
        AppContext.init(this)
        DialogUtils.init(settings)
        resetData()
        initPicasso()
        configurePayment()
        setupRealm()
        observeAuthState()
    }

    fun observeAuthState() {
        authClient.addListener(object : AuthStateListener {
            override fun onAuthStateChanged(isSignedIn: Boolean) {
                memberAccess.setAccessAvailable(isSignedIn)
                // Only a change reported through the listener wipes stored data. The initial sync
                // below sets access but clears nothing, even when the app starts signed out.
                if (!isSignedIn) {
                    carWashPurchaseStorage.clear()
                    fuelPurchaseStorage.clear()
                    paymentPreferences.tacVersions.delete()
                    paymentPreferences.fuelPresetPerCountry.delete()
                    cachedLoyaltyMembershipVerificationRepository.clear()
                    settings?.memberState()?.delete()
                }
            }
        })
        // Sets access from the current sign-in state at once instead of waiting for the first
        // reported change.
        memberAccess.setAccessAvailable(authClient.isSignedIn())
    }

    /**
     * Returns the injected dispatcher through which activities, fragments and other Android
     * classes get their members injected.
     */
    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }

    /** WorkManager starts on first use and builds the session-clearing worker with the account client. */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(SessionClearWorkerFactory(authClient)).build()

    companion object {
        const val CAR_WASH_PURCHASE_STORAGE = "carWashPurchaseStorage"
        const val FUEL_PURCHASE_STORAGE = "fuelPurchaseStorage"
    }
}
