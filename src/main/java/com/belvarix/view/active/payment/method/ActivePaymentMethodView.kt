/*
 * Compound view that inflates its own layout into itself. It exposes setters for an action button,
 * a main text, a secondary text and a status image. Child views are looked up lazily on first use,
 * which works because init has already inflated the layout by then. Each setter writes straight to
 * its child and keeps no state of its own.
 */
package com.belvarix.view.active.payment.method

import com.dorronex.android.R.id as ActivePaymentMethodIds
import com.dorronex.android.R.layout as ActivePaymentMethodLayout
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import clickbinding.bindClick

class ActivePaymentMethodView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    private val actionButton by lazy { findViewById<TextView>(ActivePaymentMethodIds.activePaymentMethodActionButton) }
    private val content by lazy { findViewById<TextView>(ActivePaymentMethodIds.activePaymentMethodContent) }
    private val subContent by lazy { findViewById<TextView>(ActivePaymentMethodIds.activePaymentMethodSubContent) }
    private val statusImageView by lazy { findViewById<ImageView>(ActivePaymentMethodIds.activePaymentMethodStatusImageView) }

    /**
     * Takes a string resource id, not text, and resolves it through the view's context.
     */
    fun setActionButtonText(textId: Int) = actionButton.setText(context.getText(textId))
    fun setActionEnabled(enabled: Boolean) { actionButton.isEnabled = enabled }
    fun setActionVisibility(visibility: Int) { actionButton.visibility = visibility }

    /**
     * A null listener removes any click handling; otherwise the lambda is attached through
     * bindClick.
     */
    fun setActionClickListener(actionListener: (() -> Unit)?) {
        if (actionListener == null) actionButton.setOnClickListener(null)
        else actionButton.bindClick { actionListener() }
    }

    fun  setContent(contentText: String) {
        content.text = contentText
    }
    /**
     * A null id clears only the view's background drawable, not an image set earlier through
     * setImageResource.
     */
    fun setStatusView(statusViewDrawableId: Int?) {
        if (statusViewDrawableId != null) {
            statusImageView.setImageResource(statusViewDrawableId)
        } else {
            statusImageView.background = null
        }
    }
    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    fun setStatusViewVisibility(visibility: Int) {
        statusImageView.visibility = visibility
    }
    fun setSubContent(contentText: String) {
        subContent.text = contentText
    }

    fun setSubContentVisibility(visibility: Int) {
        subContent.visibility = visibility
    }

    init {
        // Passing this as root attaches the inflated children directly to this ConstraintLayout.
        ViewGroup.inflate(context, ActivePaymentMethodLayout.activePaymentMethodView, this)
    }
}
