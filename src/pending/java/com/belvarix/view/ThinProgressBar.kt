/*
 * Progress bar whose indeterminate spinner is replaced at construction by a
 * CircularProgressDrawable with a 4dp stroke. The spinner is coloured with the theme's
 * colorAccent.
 */
package com.belvarix.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

class ThinProgressBar(context: Context, attrs: AttributeSet) : ProgressBar(context,attrs) {
    init {
        indeterminateDrawable = createIndeterminateDrawable(context)
    }

    private fun createIndeterminateDrawable(context: Context): CircularProgressDrawable {
        val drawable = CircularProgressDrawable(context)
        // Converts 4dp to pixels; for example, at density 2.0 the stroke is 8px.
        drawable.setStrokeWidth(4 * resources.displayMetrics.density)
        drawable.setColorSchemeColors(resolveAccentColor(context))
        return drawable
    }

    private fun resolveAccentColor(context: Context): Int {
        val typedValue = TypedValue()
        // The true flag follows attribute references, so data ends up holding the final colour int
        // rather than a reference.
        context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)
        return typedValue.data
    }

    companion object
}
