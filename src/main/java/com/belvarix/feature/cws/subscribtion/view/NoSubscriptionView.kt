/*
 * Inflates the layout shown when there is no subscription and exposes the transactions and buy
 * buttons. Callers set the buy button's visibility and both click listeners.
 */
package com.belvarix.feature.cws.subscribtion.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorronex.android.R.id as Ids
import com.dorronex.android.R.layout as Layouts

class NoSubscriptionView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Unlike lazy lookups, both buttons are resolved once in init, right after inflation.
     */
    private val transactionsButton: TextView
    private val buySubscriptionButton: Button

    init {
        inflate(context, Layouts.noSubscription, this)

        transactionsButton = findViewById(Ids.transactions)
        buySubscriptionButton = findViewById(Ids.buySubscriptionButton)
    }

    /**
     * The value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
     */
    fun setBuySubscriptionButtonVisibility(visibility: Int) {
        buySubscriptionButton.setVisibility(visibility)
    }

    /**
     * Replaces any earlier listener; a null cannot be passed because the parameter type is
     * non-null.
     */
    fun setTransactionsButtonClickListener(viewOnClickListener: View.OnClickListener) {
        transactionsButton.setOnClickListener(viewOnClickListener)
    }

    fun setBuySubscriptionButtonClickListener(viewOnClickListener: View.OnClickListener) {
        buySubscriptionButton.setOnClickListener(viewOnClickListener)
    }
}
