/*
 * Exposes one Dependencies holder, so the join screen gets its repository, join use case and
 * analytics logger from the service in one piece.
 */
package joinservice

import com.belvarix.tools.analytics.AnalyticsLogger
import joindata.JoinExtraRepository
import joindata.JoinUseCase

/** Binder of the join service: hands the join screen the dependencies it runs on. */
interface JoinExtraBinder {

    val dependencies: Dependencies

    class Dependencies(
        val repository: JoinExtraRepository,
        val joinUseCase: JoinUseCase,
        val analyticsLogger: AnalyticsLogger
    )
}
