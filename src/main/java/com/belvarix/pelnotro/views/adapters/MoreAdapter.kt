/*
 * Shows a settings-style list that mixes header rows and item rows in one RecyclerView. setData
 * replaces the whole list, and each item's typeForSettingsList picks the row kind.
 * onCreateViewHolder inflates the header layout for type 1 and the item layout for any other type.
 * onBindViewHolder casts the holder and item to match, so an item whose type is 1 must be a
 * MoreHeaderItem and one whose type is 2 must be a MoreItem. Item rows hide the icon and summary
 * views when they have nothing to show.
 */
package com.belvarix.pelnotro.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorronex.android.R
import com.belvarix.pelnotro.models.MoreHeaderItem
import com.belvarix.pelnotro.models.MoreItem
import listitems.ListItem
import drawabletint.DrawableTintUtils
import viewactions.ViewActions

class MoreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Replaced on each setData call, so the adapter keeps its own copy and not the caller's list.
   */
  private var settingsList: MutableList<ListItem> = mutableListOf()

  // View type 1 is a header row, 2 is a regular item row
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // A view type other than 1 or 2 binds nothing, so the row keeps whatever it last showed.
    when (getItemViewType(position)) {
      1 -> (holder as HeaderViewHolder).bind(settingsList[position] as MoreHeaderItem)
      2 -> (holder as MoreViewHolder).bind(settingsList[position] as MoreItem)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    // Only 1 gets the header layout; every other view type falls through to the item layout.
    if (viewType == 1) {
      val view = inflater.inflate(R.layout.view_settings_preference_header, parent, false)
      return HeaderViewHolder(view)
    }
    val view = inflater.inflate(R.layout.view_settings_preference, parent, false)
    return MoreViewHolder(view)
  }

  fun setData(newItems: List<ListItem>) {
    settingsList = newItems.toMutableList()
    // No diff is computed, so every row is rebound and no item animations run.
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    return settingsList.size
  }

  override fun getItemViewType(position: Int): Int {
    // The returned value must agree with the item's class, because onBindViewHolder casts on it.
    return settingsList[position].typeForSettingsList
  }


  class HeaderViewHolder(settingItemView: View) : RecyclerView.ViewHolder(settingItemView) {
    private var generalTitle: TextView = itemView.findViewById(R.id.general_title)

    fun bind(settingsList: MoreHeaderItem) {
      generalTitle.text = settingsList.title
    }
  }

  /**
   * Looks up its icon, title and summary views once when it is created, so each bind only sets
   * values on them.
   */
  inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var icon: ImageView = itemView.findViewById(R.id.icon)
    private var preferTitle: TextView = itemView.findViewById(R.id.title)
    private var preferSummary: TextView = itemView.findViewById(R.id.summary)

    fun bind(item: MoreItem) {
      // A zero icon means no icon and hides the image view. Rows are recycled, so visibility is
      // set on both branches.
      icon.visibility = if (item.icon != 0) View.VISIBLE else View.GONE
      if (item.icon != 0) {
        icon.visibility = View.VISIBLE
        // This local shadows the icon field. mutate() gives the drawable its own state, so tinting
        // it does not change other drawables loaded from the same resource.
        val icon = ContextCompat.getDrawable(itemView.context, item.icon)!!.mutate()
        item.iconColor?.let { tint ->
          DrawableTintUtils.tint(icon, itemView.context, tint)
        }
        // this.icon is the ImageView field, not the local drawable.
        this.icon.setImageDrawable(icon)
      } else {
        icon.visibility = View.GONE
      }
      preferTitle.text = item.title
      preferSummary.text = item.description
      // A blank description hides the summary, for example one made only of spaces.
      preferSummary.visibility = if (item.description.isNotBlank()) View.VISIBLE else View.GONE
      ViewActions.bind(itemView, item.action)
    }
  }
}
