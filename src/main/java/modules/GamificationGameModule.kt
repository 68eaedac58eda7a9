package modules

import analytics.AnalyticsTracker
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides

/** The bindings of the gamification game screen: the analytics it reports the screen to. */
@Module
object GamificationGameModule {

    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
}
