/*
 * Displays upselling options in a vertical RecyclerView. The adapter is created as a field before
 * the init block inflates the layout, attaches a linear layout manager and sets that adapter.
 * Public methods pass data and item updates straight through to the adapter.
 */
package com.belvarix.feature.cws.upsell.plans.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import upsellplans.UpsellPlansIds
import upsellplans.UpsellPlansLayouts
import upsellplans.UpsellingOptionsAdapter
import upsellingoptions.UpsellingOption

class UpsellPlansListView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Declared above the init block so it is already created when the block assigns it to the
     * list.
     */
    private val adapter = UpsellingOptionsAdapter(context)

    private val recyclerView: RecyclerView

    init {
        inflate(context, UpsellPlansLayouts.upsellPlansList, this)
        recyclerView = findViewById<RecyclerView>(UpsellPlansIds.upsellingOptionsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * The position is nullable and is passed through unchanged; the adapter decides how to handle
     * a null.
     */
    fun updateItem(itemPosition: Int?) {
        adapter.updateItem(itemPosition)
    }

    fun setUpsellingOptions(upsellingOptions: List<UpsellingOption>) {
        adapter.setData(upsellingOptions)
    }
}
