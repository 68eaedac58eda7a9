/*
 * Both overloads tint through a wrapped, mutated drawable; the second first resolves a colour
 * resource to a colour int, the form the first expects.
 */
package drawabletint

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints drawables (e.g. menu icons) in place.
 */
object DrawableTintUtils {

    fun tint(drawable: Drawable, color: Int) {
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color)
    }

    fun tint(drawable: Drawable, context: Context, colorRes: Int) {
        tint(drawable, ContextCompat.getColor(context, colorRes))
    }
}
