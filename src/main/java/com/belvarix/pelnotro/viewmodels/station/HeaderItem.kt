/*
 * Header rows report type 2, apart from action rows' 0, and two headers count as one item when
 * their titles match.
 */
package com.belvarix.pelnotro.viewmodels.station

import androidx.annotation.StringRes
import stationlist.StationListItem

/** Section header of the station details list: the title of a feature group. */
data class HeaderItem(@StringRes val title: Int) : StationListItem {

    override fun getType(): Int = 2

    override fun areItemsTheSame(otherItem: Any?): Boolean = this == otherItem
}
