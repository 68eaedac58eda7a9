/*
 * Generates injectors for the overview and details activities and their fragments. Only the
 * fragments install TransactionsScreenModule. The back-end service and the analytics logger are
 * therefore bound inside the fragment subcomponents, not the activity subcomponents.
 */
package modules

import analytics.AnalyticsTracker
import com.belvarix.feature.transaction.details.ui.activity.TransactionDetailsActivity
import com.belvarix.feature.transaction.details.ui.fragment.TransactionDetailsFragment
import com.belvarix.feature.transactions.overview.ui.TransactionsOverviewActivity
import com.belvarix.feature.transactions.overview.ui.fragment.TransactionsOverviewFragment
import com.belvarix.feature.transactions.remote.api.TransactionsService
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import retrofit2.Retrofit

/** The transactions overview and transaction details screens that Android creates and Dagger injects. */
@Module
internal abstract class TransactionsOverviewScreensModule {

    /**
     * The activity's subcomponent installs no extra module and relies on the parent graph.
     */
    @ContributesAndroidInjector
    abstract fun transactionsOverviewActivity(): TransactionsOverviewActivity

    /**
     * The overview fragment's subcomponent gets its own TransactionsService and logger bindings.
     */
    @ContributesAndroidInjector(modules = [TransactionsScreenModule::class])
    abstract fun transactionsOverviewFragment(): TransactionsOverviewFragment

    /**
     * Like the overview activity, the details activity has no extra module.
     */
    @ContributesAndroidInjector
    abstract fun transactionDetailsActivity(): TransactionDetailsActivity

    /**
     * The details fragment installs the same screen module, so it gets its own service and logger
     * too.
     */
    @ContributesAndroidInjector(modules = [TransactionsScreenModule::class])
    abstract fun transactionDetailsFragment(): TransactionDetailsFragment

    /** The transactions back-end service and the screen tracker of the transactions screens. */
    @Module
    object TransactionsScreenModule {
        /**
         * A new Retrofit service proxy per injection, built on the Retrofit instance from the
         * parent graph.
         */
        @Provides
        fun transactionsService(retrofit: Retrofit): TransactionsService = retrofit.create(TransactionsService::class.java)

        /**
         * Exposes the tracker under the logger interface.
         */
        @Provides
        fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
    }
}
