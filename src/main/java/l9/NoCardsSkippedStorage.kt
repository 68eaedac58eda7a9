/*
 * Keeps one private boolean in its own preferences file; it reads false until setSkipped has
 * stored true.
 */
package l9

import android.content.Context
import javax.inject.Inject

/** Remembers that the member chose to skip adding a loyalty card, so the no-cards screen is not shown again. */
class NoCardsSkippedStorage @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("extraNoCards", Context.MODE_PRIVATE)

    fun isSkipped(): Boolean = preferences.getBoolean(KEY_SKIPPED, false)

    /**
     * apply writes to disk in the background, but the new value can be read at once.
     */
    fun setSkipped(skipped: Boolean) {
        preferences.edit().putBoolean(KEY_SKIPPED, skipped).apply()
    }

    private companion object {
        const val KEY_SKIPPED = "skipped"
    }
}
