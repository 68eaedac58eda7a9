/*
 * Dagger bindings for the More tab. The analytics tracker is handed out as the logger, and both
 * item-click listeners are the fragment's host activity, cast to each listener type.
 */
package modules

import analytics.AnalyticsTracker
import com.belvarix.pelnotro.fragments.MoreFragment
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import listeners.OnCwsItemClickedListener
import listeners.OnTransactionsItemClickedListener

/** The More tab's bindings: the analytics logger, and its host activity as the listener of the car wash and transactions items. */
@Module
object MoreFragmentModule {

    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached. The cast
     * throws ClassCastException unless the host activity implements this listener.
     */
    @Provides
    fun onCwsItemClickedListener(fragment: MoreFragment): OnCwsItemClickedListener =
        fragment.requireActivity() as OnCwsItemClickedListener

    /**
     * This binding works like the car wash listener above, with the same activity cast to the
     * transactions listener type.
     */
    @Provides
    fun onTransactionsItemClickedListener(fragment: MoreFragment): OnTransactionsItemClickedListener =
        fragment.requireActivity() as OnTransactionsItemClickedListener
}
