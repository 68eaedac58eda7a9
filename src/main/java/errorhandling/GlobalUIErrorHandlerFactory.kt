/*
 * Pairs each screen's context with the single injected connection helper, so every screen gets its
 * own handler that shows messages on that screen.
 */
package errorhandling

import android.content.Context
import com.belvarix.pelnotro.utils.InternetConnectionHelper
import javax.inject.Inject

/**
 * Makes the [GlobalUIErrorHandler] of one screen, given the screen's context.
 */
class GlobalUIErrorHandlerFactory @Inject constructor(
    private val internetConnectionHelper: InternetConnectionHelper,
) {

    fun create(context: Context): GlobalUIErrorHandler = GlobalUIErrorHandler(context, internetConnectionHelper)
}
