/*
 * getTintedDrawable loads a drawable, mutates and tints it; getDrawableId resolves a name through
 * Resources.getIdentifier in the app's own package, and getDrawableResId is the same lookup.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Looks up drawables: tinted copies of a drawable resource, and drawable ids by resource name. */
object DrawableUtils {

    /** A copy of the drawable tinted with the colour resource; the shared drawable is left as it is. */
    @JvmStatic
    fun getTintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable {
        // mutate() gives the drawable its own state before tinting, and !! throws if getDrawable
        // returns null.
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)!!.mutate())
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes))
        return drawable
    }

    /** The id of the app's drawable of that name, or 0 when there is none. */
    @JvmStatic
    fun getDrawableId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)

    @JvmStatic
    fun getDrawableResId(context: Context, name: String): Int = getDrawableId(context, name)
}
