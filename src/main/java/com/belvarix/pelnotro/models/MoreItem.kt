package com.belvarix.pelnotro.models

import listitems.ListItem

data class MoreItem(
    val title: String,
    val description: String = "",
    val icon: Int = 0,
    val action: (() -> Unit)? = null,
    val iconColor: Int? = null
) : ListItem {
    // View type of this entry in the settings list
    override fun getTypeForSettingsList(): Int {
        // Every MoreItem reports the same view type, 2, whatever its action or icon.
        return 2
    }
}
