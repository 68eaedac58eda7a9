package com.belvarix.pelnotro.models

import settingslist.ListItem

data class MoreHeaderItem(
    val name: String,
    val value: String? = null
) : ListItem {

    // Header row type in the settings list
    override fun getTypeForSettingsList(): Int {
        return 1
    }
}
