/*
 * Shows fuel stands in a RecyclerView and reports which stand the user taps. setData diffs the new
 * list against the current one with ListDiffCallback, then swaps the contents in place. Each row
 * is bound by StandViewHolder, whose click callback pushes the stand id into a PublishSubject.
 * Callers subscribe to itemSelected to receive these ids. The ItemSize passed at construction
 * picks the big or small layout for all rows.
 */
package com.belvarix.pelnotro.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.dorronex.android.R
import com.belvarix.pelnotro.utils.ListDiffCallback
import com.belvarix.pelnotro.views.adapters.viewholders.StandViewHolder
import com.priretia.payment.fuel.pump.StandListItem
import com.priretia.payment.fuel.pump.StandUiData

import rx.Observable
import rx.subjects.PublishSubject

class StandsAdapter(private val itemSize: ItemSize = ItemSize.BIG) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * A PublishSubject only emits to current subscribers, so a tap made before anyone subscribes is
   * lost.
   */
  private val itemSelectedSubject = PublishSubject.create<Int>()
  val itemSelected: Observable<Int> = itemSelectedSubject.asObservable()

  private var items = mutableListOf<StandListItem>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view: View = LayoutInflater.from(parent.context).inflate(
        if (itemSize == ItemSize.BIG) R.layout.view_payment_stand_item else R.layout.view_payment_stand_item_small,
        parent, false)
    return StandViewHolder(view)
  }

  fun setData(newItems: List<StandListItem>) {
    // The diff must be computed before items is cleared, because ListDiffCallback reads the old
    // list.
    val diff = DiffUtil.calculateDiff(ListDiffCallback(items, newItems))
    items.clear()
    items.addAll(newItems)
    diff.dispatchUpdatesTo(this)
  }

  operator fun get(position: Int): StandListItem {
    return items[position]
  }

  override fun getItemCount() = items.size

  /**
   * Every row is inflated the same way, because onCreateViewHolder ignores the view type.
   */
  override fun getItemViewType(position: Int) = items[position].getViewType()

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as StandViewHolder).bind(items[position] as StandUiData) { selected -> itemSelectedSubject.onNext(selected) }
  }
}
