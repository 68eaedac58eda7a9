/*
 * Contract for filling an activity's Menu and for handling a MenuItem selected from it.
 */
package com.belvarix.pelnotro.utils

import android.app.Activity
import android.view.Menu
import android.view.MenuItem

interface MenuModifier {
    fun populateMenu(activity: Activity, menu: Menu)
    fun handleMenuItem(activity: Activity, menuItem: MenuItem)
}
