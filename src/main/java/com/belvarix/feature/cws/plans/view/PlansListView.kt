/*
 * A container that inflates its own layout and shows plans in a recycler view with a vertical
 * linear layout manager. Call setAdapter before setPlans: setPlans passes the list to the lateinit
 * adapter, which throws if no adapter has been set.
 */
package com.belvarix.feature.cws.plans.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import planslist.Plan
import planslist.PlansAdapter
import com.dorronex.android.R.layout as PlansLayoutIds
import com.dorronex.android.R.id as PlansViewIds

class PlansListView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val recyclerView: RecyclerView
    private lateinit var adapter: PlansAdapter

    init {
        View.inflate(context, PlansLayoutIds.viewPlansList, this)
        recyclerView = findViewById(PlansViewIds.plansRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun setAdapter(adapter: PlansAdapter) {
        this.adapter = adapter
        recyclerView.adapter = adapter
    }

    fun setPlans(plans: List<Plan>) {
        adapter.setData(plans)
    }
}
