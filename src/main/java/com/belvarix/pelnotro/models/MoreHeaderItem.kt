package com.belvarix.pelnotro.models

import listitems.ListItem

data class MoreHeaderItem(
    val title: String,
    val value: String? = null
) : ListItem {

    // Header row type in the settings list
    override fun getTypeForSettingsList(): Int {
        return 1
    }
}
