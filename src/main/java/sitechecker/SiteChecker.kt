/*
 * Holds the callback for leaving the supported-stations check, and the list adapter that draws
 * each station's name and address; StationAdapter extends this adapter to add click events.
 */
package sitechecker

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R
import stationpicker.StationItem

/** Told that the user has looked at the supported stations and goes on, with the flow's data. */
interface OnCwsSiteCheckedListener {
    fun onSiteChecked(proxyData: Parcelable?)
}

/** Adapter of the stations that offer car-wash subscriptions: name and address. */
open class StationsAdapter : RecyclerView.Adapter<StationsAdapter.Holder>() {

    class Holder(view: ViewGroup) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.cwsStationName)
        val address: TextView = view.findViewById(R.id.cwsStationAddress)
    }

    /**
     * Protected so that subclasses can read a row's station when binding; it is replaced only
     * through setData.
     */
    protected var items: List<StationItem> = emptyList()

    fun setData(data: List<StationItem>) {
        items = data
        // The whole list is swapped at once, so every row is redrawn rather than diffed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The row layout's root must be a ViewGroup, because Holder takes one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cws_station_item, parent, false) as ViewGroup)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = items[position].name
        holder.address.text = items[position].address
    }
}
