/*
 * Creates a new bold StyleSpan on every call, so each label gets a span object of its own.
 */
package com.belvarix.pelnotro.utils

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan

/** The span a price label is set in as a whole: bold text. */
class SpanProvider(private val context: Context) {

    fun getSpan(): Any = StyleSpan(Typeface.BOLD)
}
