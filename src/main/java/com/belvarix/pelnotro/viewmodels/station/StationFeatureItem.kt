/*
 * Station list row of view type 1; two rows count as the same item only when title and icon are
 * both equal.
 */
package com.belvarix.pelnotro.viewmodels.station

import stationlist.StationListItem

/** A feature row of the station details list: the feature's text and its icon's drawable name. */
data class StationFeatureItem(val title: String?, val icon: String?) : StationListItem {

    override fun getType(): Int = 1

    override fun areItemsTheSame(otherItem: Any?): Boolean = this == otherItem
}
