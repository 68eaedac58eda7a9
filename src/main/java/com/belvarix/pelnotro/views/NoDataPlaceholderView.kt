/*
 * A placeholder layout for empty states. It inflates view_placeholder and exposes its icon, title
 * and subtitle views so callers can fill in their content directly.
 */
package com.belvarix.pelnotro.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R

class NoDataPlaceholderView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_placeholder, this)
        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
    }

    /**
     * Assigned in the two-argument constructor, which the one-argument constructor delegates to.
     */
    val icon : ImageView
    val title : TextView
    val subtitle : TextView
}
