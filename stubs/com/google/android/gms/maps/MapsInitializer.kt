package com.google.android.gms.maps

import android.content.Context

/** Stand-in for the map library's initializer (the map library is not run under Robolectric): there is nothing to load. */
object MapsInitializer {
    /** Returns the library's success code (0). */
    @JvmStatic
    fun initialize(context: Context): Int = 0
}
