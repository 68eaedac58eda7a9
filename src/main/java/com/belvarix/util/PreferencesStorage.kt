/*
 * Keeps one string under a fixed key in a private preferences file named by the caller; read gives
 * null when nothing is stored, and writes and clears go through apply.
 */
package com.belvarix.util

import android.content.Context

/** A [Storage] kept in a private preferences file of its own. */
class PreferencesStorage(context: Context, name: String) : Storage {

    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun write(value: String) {
        preferences.edit().putString(KEY, value).apply()
    }

    override fun read(): String? = preferences.getString(KEY, null)

    override fun clear() {
        preferences.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "value"
    }
}
