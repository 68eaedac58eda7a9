/*
 * A NumberPicker that applies the gotham_bold font to each EditText child added through any of its
 * three addView overloads and leaves other children unchanged. Only the AttributeSet constructor
 * exists, so it is meant to be created from XML layouts.
 */
package com.belvarix.pelnotro.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import androidx.core.content.res.ResourcesCompat
import com.dorronex.android.R

class OdometerNumberPicker : NumberPicker {
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    /**
     * Loads the font again on each call. Children that are not EditText pass through untouched.
     */
    private fun updateView(view: View) {
        if (view is EditText) {
            val gothamBoldTypeface = ResourcesCompat.getFont(context, R.font.gotham_bold)
            view.typeface = gothamBoldTypeface
        }
    }

    /**
     * Each overload lets the base class add the child first and only then restyles it.
     */
    override fun addView(child: View,index: Int,params: ViewGroup.LayoutParams ) {
        super.addView(child,index,params)
        updateView(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        updateView(child)
    }
    override fun addView(child: View) {
        super.addView(child)
        updateView(child)

    }
}
