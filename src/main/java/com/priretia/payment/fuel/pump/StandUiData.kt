/*
 * Describes one stand row by its id, availability and selection, and supplies the diff checks and
 * ordering for lists of rows. Row identity rests on standId alone, while content changes rest on
 * availability and selection.
 */
package com.priretia.payment.fuel.pump

/**
 * Models stand data for rendering in a list
 */
data class StandUiData(
        val standId: Int,
        private val available: Boolean,
        private val selected: Boolean = false,
        private val data: Any? = null
) : StandListItem, Comparable<StandUiData> {

    val isAvailable: Boolean
        get() = available

    val isSelected: Boolean
        get() = selected

    /**
     * Only availability and selection count here, so rows differing just in data count as
     * unchanged, although the generated equals would tell them apart.
     */
    override fun areContentsTheSame(otherItem: Any?): Boolean {
        if (otherItem !is StandUiData) return false

        val sameAvailability = available == otherItem.available
        val sameSelection = selected == otherItem.selected

        return sameAvailability && sameSelection
    }

    override fun areItemsTheSame(otherItem: Any?): Boolean =
            otherItem is StandUiData && standId == otherItem.standId

    // Stand entries use a single view type
    override fun getViewType(): Int = 1

    /**
     * Orders rows by ascending standId, so stand 2 sorts before stand 5 regardless of availability
     * or selection.
     */
    override fun compareTo(other: StandUiData): Int =
            standId.compareTo(other.standId)
}
