/*
 * Extends the stations adapter so that tapping a row pushes that row's StationItem into a stream.
 */
package stationlist

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import sitechecker.StationsAdapter
import stationpicker.StationItem

/** The subscription stations list of the home-station picker: a click on a station is emitted by [clicks]. */
class StationAdapter : StationsAdapter() {

    /**
     * A PublishSubject sends only to its current subscribers, so taps made before anyone
     * subscribes to clicks are lost.
     */
    private val clickSubject = PublishSubject.create<StationItem>()

    val clicks: Observable<StationItem> = clickSubject

    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        val station = items[position]
        // The listener is set again on every bind, so a recycled row reports the station it now
        // shows.
        holder.itemView.setOnClickListener { clickSubject.onNext(station) }
    }
}
