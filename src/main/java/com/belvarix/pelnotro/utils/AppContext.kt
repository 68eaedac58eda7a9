/*
 * Global holder set by init. Reading context before init throws
 * UninitializedPropertyAccessException.
 */
package com.belvarix.pelnotro.utils

import android.content.Context

/** The application context, for code that has no other way to reach it. */
object AppContext {
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        // Storing the application context keeps no activity alive.
        this.context = context.applicationContext
    }
}
