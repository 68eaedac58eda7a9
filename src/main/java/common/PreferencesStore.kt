/*
 * Hands out reactive preference handles on one private file named settings; each getter builds a
 * handle on its own key, so every handle to a key reads and writes the same stored value.
 */
package common

import android.content.Context
import com.f2prateek.rx.preferences.Preference
import com.f2prateek.rx.preferences.RxSharedPreferences

/** The app's settings, kept in one private preferences file. */
class PreferencesStore(context: Context) {

    private val preferences =
        RxSharedPreferences.create(context.getSharedPreferences("settings", Context.MODE_PRIVATE))

    /** State of the current session; cleared on every process start. */
    fun sessionState(): Preference<String> = preferences.getString("sessionState")

    /** State of the signed-in loyalty member; cleared on sign-out. */
    fun memberState(): Preference<String> = preferences.getString("memberState")

    /**
     * Reads false until it is first written.
     */
    fun realmCleanupDone(): Preference<Boolean> = preferences.getBoolean("realmCleanupDone", false)

    /** Country code of the business unit that the user chose. */
    fun preferredRegion(): Preference<String> = preferences.getString("preferredRegion")

    /** The station features that the map filter is set to. */
    fun getSelectedFilters(): Preference<Set<String>> =
        preferences.getStringSet("selectedFilters", emptySet())

    /** How many more times the promo screens are shown. */
    fun easyFuelPromoCounter(): Preference<Int> = preferences.getInteger("easyFuelPromoCounter", PROMO_SHOWINGS)

    /**
     * Like the easy-fuel counter, reads PROMO_SHOWINGS, that is 3, until first written.
     */
    fun payWithAppCounter(): Preference<Int> = preferences.getInteger("payWithAppCounter", PROMO_SHOWINGS)

    private companion object {
        // Default for both promo counters, read while their keys are absent.
        const val PROMO_SHOWINGS = 3
    }
}
