/*
 * Row contract for the station details list, adding a layout type to the diff-item contract.
 */
package stationlist

import kt.DiffableItem

/**
 * A row of the station details list; [getType] picks the row's layout (0 action, 1 feature,
 * 2 section header).
 */
interface StationListItem : DiffableItem {
    fun getType(): Int

    /** Rows of the same type and the same title stand for the same thing. */
    override fun areItemsTheSame(otherItem: Any?): Boolean
}
