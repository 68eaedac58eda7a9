/*
 * Callable wrapper, invoked as finalizer(), that only forwards to the consent activity's
 * proceedToNextScreen.
 */
package consent

import com.belvarix.user.tracking.consent.TrackingConsentActivity

/** Ends the tracking consent flow once the choice is stored: the consent screen hands over to the next screen. */
class ConsentFinalizer(private val activity: TrackingConsentActivity) {

    operator fun invoke() = activity.proceedToNextScreen()
}
