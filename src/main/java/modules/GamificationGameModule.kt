/*
 * Contributes the game fragment's injector and, in the companion, binds the analytics tracker as
 * the logger and creates the game API from the graph's Retrofit.
 */
package modules

import analytics.AnalyticsTracker
import com.belvarix.feature.gamification.base.remote.api.GamificationApi
import com.belvarix.feature.gamification.game.ui.GamificationGameFragment
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import retrofit2.Retrofit

/** The bindings of the gamification game screen: the analytics it reports to, the game's fragment and its configuration service. */
@Module
abstract class GamificationGameModule {

    @ContributesAndroidInjector
    abstract fun gamificationGameFragment(): GamificationGameFragment

    companion object {
        @Provides
        fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker

        /**
         * A new API proxy is created on each injection, built by Retrofit from the interface's
         * annotations.
         */
        @Provides
        fun gamificationApi(retrofit: Retrofit): GamificationApi = retrofit.create(GamificationApi::class.java)
    }
}
