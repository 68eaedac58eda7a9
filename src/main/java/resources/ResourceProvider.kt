/*
 * Wraps a Context so that code such as the fuel receipt mapping can read strings through it. The
 * vararg form fills format arguments.
 */
package resources

import android.content.Context
import androidx.annotation.StringRes

/** Reads the app's strings for code that builds display data outside a view. */
class ResourceProvider(private val context: Context) {

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    fun getString(@StringRes resId: Int, vararg args: Any?): String = context.getString(resId, *args)
}
