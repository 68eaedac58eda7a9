/*
 * Extends DiffableItem with getViewType, so every list item reports an Int view type.
 */
package com.priretia.payment.fuel.pump

import kt.DiffableItem

interface StandListItem : DiffableItem {

    fun getViewType(): Int
}
