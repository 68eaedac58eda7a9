/*
 * A ConstraintLayout that inflates its own child layout and exposes setters. They write plan text
 * into its text views, description items into a scrolling list, and a click listener onto the buy
 * button. Kotlin runs property initializers and init blocks in declaration order, so the order
 * below matters: inflation first, then view lookups, then list setup.
 */
package com.belvarix.feature.cws.plan.details.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import plandescription.DescriptionAdapter
import plandescription.DescriptionItem
import com.dorronex.android.R.id as PlanDetailsIds
import com.dorronex.android.R.layout as PlanDetailsLayouts

/**
 * The two-argument constructor is the one layout inflation calls when this view is declared in
 * XML.
 */
class PlanDetailsView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    fun setPlanType(text: String) {
        planTypeView.text = text
    }

    fun setPlanName(text: CharSequence) {
        planNameView.text = text
    }

    fun setPlanFinalPrice(text: CharSequence) {
        planFinalPriceView.text = text
    }

    /**
     * The list goes straight to the adapter, which the second init block attached to the recycler
     * view.
     */
    fun setDescriptionDetails(planDescriptionDetails: List<DescriptionItem>) {
        adapter.setData(planDescriptionDetails)
    }

    fun setDescriptionHeading(text: String) {
        descriptionHeadingView.text = text
    }

    fun setLongDescription(text: CharSequence) {
        longDescriptionView.text = text
    }

    fun setBuyPlanClickListener(clickListener: OnClickListener) {
        buyPlanButton.setOnClickListener(clickListener)
    }

    /**
     * The adapter is lazy, so it is built only when the second init block first reads it.
     */
    private val adapterLazy = lazy(::DescriptionAdapter)
    private val adapter by adapterLazy

    // The layout has to be inflated before the child views below are looked up.
    init {
        // Passing this as the root attaches the inflated children directly to this layout.
        View.inflate(context, PlanDetailsLayouts.cwsPlanDetailsViewLayout, this)
    }

    private val planTypeView: TextView = findViewById(PlanDetailsIds.cwsPlanDetailsPlanType)
    private val planNameView: TextView = findViewById(PlanDetailsIds.cwsPlanDetailsPlanName)
    private val planFinalPriceView: TextView = findViewById(PlanDetailsIds.cwsPlanDetailsPlanFinalPrice)
    private val longDescriptionView: TextView = findViewById(PlanDetailsIds.cwsPlanDetailsLongDescription)
    private val buyPlanButton: Button = findViewById(PlanDetailsIds.cwsPlanDetailsBuyPlan)
    private val descriptionHeadingView: TextView = findViewById(PlanDetailsIds.cwsPlanDetailsDescriptionHeading)
    private val descriptionDetailsView: RecyclerView = findViewById(PlanDetailsIds.cwsPlanDetailsDescriptionDetails)

    init {
        // This runs after every lookup above, so the recycler view is already found.
        // LinearLayoutManager with only a context lays the items out in one vertical list.
        descriptionDetailsView.layoutManager = LinearLayoutManager(context)
        descriptionDetailsView.adapter = adapter
    }
}
