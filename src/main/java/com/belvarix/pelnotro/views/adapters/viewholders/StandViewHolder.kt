/*
 * Draws one fuel stand as a circle holding its id and reports taps through a callback. An
 * available stand is styled as selected or unselected and made clickable, and a tap passes its
 * standId to pickedAction. An unavailable stand shows the lock icon, uses grey styling and is
 * disabled.
 */
package com.belvarix.pelnotro.views.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorronex.android.R
import com.priretia.payment.fuel.pump.StandUiData

class StandViewHolder(pumpItemView: View) : RecyclerView.ViewHolder(pumpItemView) {

  private var mainContent: View = itemView.findViewById(R.id.main_content)
  private var standIdTextView: TextView = itemView.findViewById(R.id.stand_id)
  private var lockIcon: ImageView = itemView.findViewById(R.id.lock_icon)

  fun bind(standItem: StandUiData, pickedAction: (Int) -> Unit) {
    standIdTextView.text = standItem.standId.toString()
    if (standItem.isAvailable) {
      // Only an available stand can look selected; the selected flag is ignored for unavailable
      // ones.
      if (standItem.isSelected) {
        mainContent.setBackgroundResource(R.drawable.primary_circle)
        standIdTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
      } else {
        mainContent.setBackgroundResource(R.drawable.grey_circle_no_fill)
        standIdTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_black))
      }
      lockIcon.visibility = View.GONE
      itemView.isEnabled = true
      // The listener is set on every bind, so a recycled row reports the id of the stand it now
      // shows.
      itemView.setOnClickListener { pickedAction(standItem.standId) }
    } else {
      lockIcon.visibility = View.VISIBLE
      mainContent.setBackgroundResource(R.drawable.grey_circle_grey_fill)
      standIdTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_gray_pump))
      // This branch sets no new click listener; the disabled view is what keeps it from reacting
      // to taps.
      itemView.isEnabled = false
    }
  }
}
