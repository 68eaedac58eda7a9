/*
 * Loads the font once, when the span is made, and applies it both when text is measured and when
 * it is drawn, so widths match what is painted.
 */
package typeface

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/** Sets the typeface of a span of text to a font resource. */
class TypefaceSpan(context: Context, @FontRes fontRes: Int) : MetricAffectingSpan() {

    private val typeface: Typeface? = ResourcesCompat.getFont(context, fontRes)

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: Paint) {
        // With no typeface resolved, the paint keeps its own.
        if (typeface != null) {
            paint.typeface = typeface
        }
    }
}
