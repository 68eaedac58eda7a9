/*
 * FrameLayout that inflates the dividerView layout into itself at construction and adds no other
 * behaviour.
 */
package com.belvarix.view.common.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import divider.DividerLayout

class DividerView(context: Context, attrs: AttributeSet?) : FrameLayout(context,attrs) {
    init {
        View.inflate(context, DividerLayout.dividerView, this)
    }
}
