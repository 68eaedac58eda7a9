package com.belvarix.pelnotro.models

import settings.ListItem

data class MoreItem(
    val name: String,
    val summary: String = "",
    val iconRes: Int = 0,
    val selectedAction: (() -> Unit)? = null,
    val iconTint: Int? = null
) : ListItem {
    // View type of this entry in the settings list
    override fun getTypeForSettingsList(): Int {
        // Every MoreItem reports the same view type, 2, whatever its action or icon.
        return 2
    }
}
