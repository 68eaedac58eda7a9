/*
 * Resolves string resource ids through the held context, so results follow that context's current
 * configuration and locale.
 */
package cb

import android.content.Context
import androidx.annotation.StringRes

/** Looks up string resources for code that holds no context of its own, such as view models. */
class StringProvider(private val context: Context) {

    fun getString(@StringRes resId: Int): String = context.getString(resId)
}
