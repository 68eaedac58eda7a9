/*
 * Nests three levels of injectors for the club tab. ExtraMainModule contributes the tiers activity
 * and the tab's fragment. The tab's subcomponent carries ExtraMainFragmentModule, which provides
 * the tab's view model and analytics logger and contributes the two child fragments. Their own
 * subcomponents carry ExtraMainChildModule, which makes each child's action call refresh on the
 * parent tab's view model.
 */
package modules

import analytics.AnalyticsTracker
import android.content.Context
import authentication.UserAuthentication
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import com.belvarix.pelnotro.feature.extra.extraclub.list.tiers.info.TiersInfoActivity
import com.belvarix.pelnotro.feature.extra.main.ExtraMainFragment
import com.belvarix.pelnotro.feature.extra.main.membership.ExtraMembershipFailureFragment
import com.belvarix.pelnotro.feature.extra.main.nocards.NoExtraCardsFragment
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import h9.ExtraMainViewModel
import j9.MembershipFailureViewModel
import l9.NoCardsSkippedStorage
import l9.SkippedClickListener
import loyalty.CachedLoyaltyMembershipVerificationRepository

/**
 * The club tab (hosted by the root screen, so injected from the application's injector) and the
 * club's tiers screen.
 */
@Module
internal abstract class ExtraMainModule {

    @ContributesAndroidInjector
    abstract fun tiersInfoActivity(): TiersInfoActivity

    @ContributesAndroidInjector(modules = [ExtraMainFragmentModule::class])
    abstract fun extraMainFragment(): ExtraMainFragment
}

/** The club tab's bindings, and its child screens, which are injected from the tab's own injector. */
@Module
internal abstract class ExtraMainFragmentModule {

    @ContributesAndroidInjector(modules = [ExtraMainChildModule::class])
    abstract fun extraMembershipFailureFragment(): ExtraMembershipFailureFragment

    @ContributesAndroidInjector(modules = [ExtraMainChildModule::class])
    abstract fun noExtraCardsFragment(): NoExtraCardsFragment

    companion object {
        /**
         * A new club service is built from the context for each view model, and the membership
         * check is the cached repository.
         */
        @Provides
        fun extraMainViewModel(
            userAuthentication: UserAuthentication,
            membershipVerification: CachedLoyaltyMembershipVerificationRepository,
            context: Context,
            noCardsSkippedStorage: NoCardsSkippedStorage
        ) = ExtraMainViewModel(
            userAuthentication,
            membershipVerification,
            createExtraService(context, ExtraService::class.java),
            noCardsSkippedStorage
        )

        /**
         * The tab and its children receive the tracker as their AnalyticsLogger.
         */
        @Provides
        fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
    }
}

/** The club tab's child screens ask the tab's view model to check again: after a retry or a skipped card. */
@Module
internal object ExtraMainChildModule {

    /**
     * Both bindings need the parent ExtraMainFragment, which is available because these child
     * subcomponents sit inside the tab's subcomponent, where Dagger Android binds the fragment
     * instance.
     */
    @Provides
    fun skippedClickListener(parent: ExtraMainFragment) = SkippedClickListener { parent.viewModel.refresh() }

    /**
     * parent.viewModel is read when the action runs, not at injection, so the lambda uses whatever
     * view model the tab holds at that moment.
     */
    @Provides
    fun membershipFailureViewModel(parent: ExtraMainFragment) = MembershipFailureViewModel { parent.viewModel.refresh() }
}
