/*
 * DiffUtil callback that leaves every decision to the old item's own methods: identity through
 * areItemsTheSame, then contents for the pairs DiffUtil has already matched.
 */
package com.belvarix.pelnotro.utils

import androidx.recyclerview.widget.DiffUtil
import kt.DiffableItem

/** Compares an old and a new list of [DiffableItem]s for DiffUtil, by each item's own comparisons. */
class ListDiffCallback(
    private val oldList: List<DiffableItem>,
    private val newList: List<DiffableItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Each comparison is made from the old item's side, with the new item as the argument.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].areItemsTheSame(newList[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].areContentsTheSame(newList[newItemPosition])
}
