/*
 * Builds a list row from the tac_group_item layout: a checkbox holding the title and a separate
 * action text, with setters that pass text, enabled state, checked state and listeners to those
 * two children. Both child fields are lateinit and are only assigned inside init, so the
 * constructors must finish before any setter is called. Before each measure pass, onMeasure
 * adjusts the action's left padding.
 */
package com.belvarix.view.tac.item

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorronex.android.R.layout as LayoutIds
import com.dorronex.android.R.id as ViewIds
import fl.ViewUtils

class TacGroupItemView : ConstraintLayout {

    private lateinit var checkbox: CheckBox
    lateinit var action: TextView

    /**
     * Passes null attributes to the two-argument constructor, so init runs on both construction
     * paths.
     */
    constructor(context: Context) : this(
            context,
            null
    )

    constructor(
            context: Context,
            attrs: AttributeSet?
    ) : super(
            context,
            attrs
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Attaches the inflated children to this view, which lets the findViewById calls below
        // locate them.
        ViewGroup.inflate(
                context,
                LayoutIds.tac_group_item,
                this
        )

        checkbox = findViewById(ViewIds.checkbox)
        action = findViewById(ViewIds.action)
    }

    override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
    ) {
        // Aligns the action text with the checkbox label
        ViewUtils.updatePadding(
                action,
                checkbox.compoundPaddingLeft - action.paddingLeft
        )
        // The measure runs after the padding change, so the new padding is included in the
        // measured size.
        super.onMeasure(
                widthMeasureSpec,
                heightMeasureSpec
        )
    }

    /**
     * Disables both children together, so the title and the action never differ in enabled state.
     */
    fun setItemEnabled(enabled: Boolean) {
        checkbox.isEnabled = enabled
        action.isEnabled = enabled
    }

    fun isChecked(): Boolean {
        return checkbox.isChecked
    }

    fun setActionText(text: CharSequence) {
        action.text = text
    }

    fun setChecked(accepted: Boolean) {
        checkbox.isChecked = accepted
    }

    fun setOnActionClick(clickAction: () -> Unit) {
        // Each call replaces the action's previous click listener.
        action.setOnClickListener { clickAction() }
    }

    fun setOnCheckedChangeListener(action: (Boolean) -> Unit) {
        // The checkbox fires this listener on taps and also on setChecked calls that change its
        // state.
        checkbox.setOnCheckedChangeListener { _, checked -> action(checked) }
    }

    fun setTitleText(text: CharSequence) {
        checkbox.text = text
    }
}
