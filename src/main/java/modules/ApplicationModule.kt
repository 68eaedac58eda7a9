/*
 * Holds the app-wide Dagger bindings as providers in a companion object, most of them singletons
 * built once from the application Context. Three network setups exist: one shared Retrofit for the
 * user and stations services, carrying a device-id interceptor; a separate client for the car-wash
 * service; and Jackson-based Retrofit for the payment terms and configuration services. The
 * stations data manager ties the stations and car-wash services to the SQL database, the ETag
 * cache and the app manager. A few unscoped bindings rebuild their value on every request.
 */
package modules

import android.app.Application
import android.content.Context
import auth.AuthClient
import auth.StandInAuthClient
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.feature.mp.tac.remote.api.MpTacService
import com.belvarix.carwash.di.jacksonRetrofit
import com.belvarix.pelnotro.api.CarWashService
import com.belvarix.pelnotro.api.CarWashServiceConfig
import com.belvarix.pelnotro.api.DeviceIdInterceptor
import com.belvarix.pelnotro.api.ServiceConfig
import com.belvarix.pelnotro.api.StationsService
import com.belvarix.pelnotro.api.etagcache.EtagCache
import com.belvarix.pelnotro.configuration.api.ConfigurationService
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.pelnotro.configuration.repositories.RemoteConfigurationRepository
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.pelnotro.feature.user.api.UserService
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.managers.RatingManager
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.pelnotro.utils.InternetConnectionHelper
import com.belvarix.util.PreferencesStorage
import com.belvarix.util.Storage
import com.priretia.payment.fuel.PaymentPreferences
import com.squareup.sqlbrite.BriteDatabase
import com.squareup.sqlbrite.SqlBrite
import common.ConnectivityMonitor
import common.PreferencesStore
import connectivity.ConnectivityProvider
import dagger.Module
import dagger.Provides
import database.AppDatabaseHelper
import features.StandInFeatureProvider
import loyalty.CachedLoyaltyMembershipVerificationRepository
import okhttp3.OkHttpClient
import onboarding.FirstLaunchStorage
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import rx.schedulers.Schedulers
import schedulers.SqlBriteScheduler
import javax.inject.Named
import fastfueling.FastFuelingLauncher
import fastfueling.StationsFastFuelingLauncher
import javax.inject.Singleton

/** The app-wide bindings: settings, storages, the back end's services and the stations data. */
@Module(includes = [InitializersModule::class])
abstract class ApplicationModule {

    companion object {
        /**
         * Application is exposed as Context, so every Context injected here is the application
         * context, never an activity's.
         */
        @Provides
        fun context(application: Application): Context = application

        @Provides @Singleton
        fun preferencesStore(context: Context) = PreferencesStore(context)

        @Provides @Singleton
        fun paymentPreferences(context: Context) = PaymentPreferences(context)

        @Provides @Singleton
        fun memberContentAccess() = MemberContentAccess()

        @Provides @Singleton
        fun authClient(): AuthClient = StandInAuthClient()

        @Provides @Singleton
        fun featureProvider(): FeatureProvider = StandInFeatureProvider()

        @Provides @Singleton
        fun connectivityMonitor(context: Context) = ConnectivityMonitor(context)

        /**
         * The interface binding is unscoped but returns the singleton monitor, so the interface
         * and the class share one instance.
         */
        @Provides
        fun connectivityProvider(monitor: ConnectivityMonitor): ConnectivityProvider = monitor

        @Provides @Singleton @Named(PriretiaApplication.CAR_WASH_PURCHASE_STORAGE)
        fun carWashPurchaseStorage(context: Context): Storage = PreferencesStorage(context, "carWashPurchase")

        @Provides @Singleton @Named(PriretiaApplication.FUEL_PURCHASE_STORAGE)
        fun fuelPurchaseStorage(context: Context): Storage = PreferencesStorage(context, "fuelPurchase")

        @Provides @Singleton
        fun appManager(preferences: PreferencesStore) = AppManager(preferences)

        /**
         * Unscoped, so each injection gets a new launcher.
         */
        @Provides
        fun fastFuelingLauncher(): FastFuelingLauncher = StationsFastFuelingLauncher()

        @Provides @Singleton
        fun firstLaunchStorage(context: Context) = FirstLaunchStorage(context)

        /**
         * Both RxJava 1 and RxJava 2 call adapters are registered, so services built from this
         * Retrofit can return either library's types.
         */
        private fun retrofit(endpoint: String, client: OkHttpClient, converter: Converter.Factory): Retrofit =
            Retrofit.Builder()
                .baseUrl(endpoint)
                .client(client)
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        /**
         * The singleton Retrofit is shared by the user and stations services, so both use the same
         * endpoint, client and interceptor.
         */
        @Provides @Singleton
        fun appRetrofit(context: Context, paymentPreferences: PaymentPreferences): Retrofit {
            val config = ServiceConfig()
            // The device id is read once, when this singleton is first built. The !! throws
            // NullPointerException if the preference holds no id at that moment.
            val deviceId = DeviceIdInterceptor(paymentPreferences.deviceId.get()!!)
            return retrofit(config.endpoint, config.getRestClient(context, listOf(deviceId)), config.converter)
        }

        @Provides @Singleton
        fun userService(retrofit: Retrofit): UserService = retrofit.create(UserService::class.java)

        /** The payment terms; its request models are Jackson-annotated ("services", "acceptedTcVersionIds"). */
        @Provides @Singleton
        fun mpTacService(context: Context): MpTacService = jacksonRetrofit(context).create(MpTacService::class.java)

        @Provides @Singleton
        fun stationsService(retrofit: Retrofit): StationsService = retrofit.create(StationsService::class.java)

        /**
         * The car-wash service has its own config, endpoint and client with no extra interceptors,
         * so it carries no device-id header.
         */
        @Provides @Singleton
        fun carWashService(): CarWashService {
            val config = CarWashServiceConfig()
            return retrofit(config.endpoint, config.getRestClient(emptyList()), config.converter)
                .create(CarWashService::class.java)
        }

        /**
         * Query results are delivered on SqlBriteScheduler.io(), so observers must switch threads
         * to touch views.
         */
        @Provides @Singleton
        fun briteDatabase(context: Context): BriteDatabase =
            SqlBrite.Builder().build().wrapDatabaseHelper(AppDatabaseHelper(context), SqlBriteScheduler.io())

        @Provides @Singleton
        fun etagCache(context: Context) = EtagCache(context)

        /**
         * The manager gets RxJava 1's io scheduler for its own work, separate from the database's
         * scheduler.
         */
        @Provides @Singleton
        fun stationsDataManager(
            context: Context,
            stationsService: StationsService,
            carWashService: CarWashService,
            appManager: AppManager,
            database: BriteDatabase,
            etagCache: EtagCache
        ) = StationsDataManager(context, stationsService, carWashService, appManager, database, etagCache, Schedulers.io())

        /**
         * newBuilder copies the Jackson Retrofit before adding the RxJava 1 adapter, so the
         * original builder's output is left unchanged.
         */
        @Provides @Singleton
        fun configurationRepository(context: Context): ConfigurationRepository = RemoteConfigurationRepository(
            jacksonRetrofit(context).newBuilder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
                .create(ConfigurationService::class.java)
        )

        /**
         * As a singleton, the cached repository's cache lasts as long as the app process.
         */
        @Provides @Singleton
        fun loyaltyMembershipVerification(userService: UserService) =
            CachedLoyaltyMembershipVerificationRepository(userService)

        @Provides @Singleton
        fun ratingManager(application: Application, appManager: AppManager) = RatingManager(application, appManager)

        /**
         * Unscoped, so each injection gets a new helper, though all of them wrap the same
         * singleton monitor.
         */
        @Provides
        fun internetConnectionHelper(connectivity: ConnectivityProvider) = InternetConnectionHelper(connectivity)
    }
}
