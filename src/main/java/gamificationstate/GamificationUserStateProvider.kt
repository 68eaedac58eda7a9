/*
 * Persists the banner dismissal in the gamification preferences and mirrors it in a subject seeded
 * with the stored value, so each subscriber gets the value at once.
 */
package gamificationstate

import android.content.Context
import rx.Observable
import rx.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/** The user's own state of the gamification banner: whether the user dismissed it, kept across launches. */
@Singleton
class GamificationUserStateProvider @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("gamification", Context.MODE_PRIVATE)
    private val dismissed = BehaviorSubject.create(preferences.getBoolean(KEY_BANNER_DISMISSED, false))

    /** The current value at once, then each change. */
    fun observeBannerDismissed(): Observable<Boolean> = dismissed.asObservable()

    fun dismissBanner() {
        // The flag is written with apply, which saves in the background, before subscribers hear
        // of it; no method here resets it.
        preferences.edit().putBoolean(KEY_BANNER_DISMISSED, true).apply()
        dismissed.onNext(true)
    }

    private companion object {
        const val KEY_BANNER_DISMISSED = "bannerDismissed"
    }
}
