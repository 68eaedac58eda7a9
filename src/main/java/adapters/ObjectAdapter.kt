/*
 * Saves objects in shared preferences as JSON through one shared Gson, and reads them back as the
 * class given at construction.
 */
package adapters

import android.content.SharedPreferences
import com.f2prateek.rx.preferences.Preference
import com.google.gson.Gson

/** Stores an object in a preference as its JSON text. */
class ObjectAdapter<T>(private val type: Class<T>) : Preference.Adapter<T> {

    /**
     * A missing key reads as null.
     */
    override fun get(key: String, preferences: SharedPreferences): T? =
        preferences.getString(key, null)?.let { gson.fromJson(it, type) }

    override fun set(key: String, value: T & Any, editor: SharedPreferences.Editor) {
        editor.putString(key, gson.toJson(value))
    }

    private companion object {
        val gson = Gson()
    }
}
