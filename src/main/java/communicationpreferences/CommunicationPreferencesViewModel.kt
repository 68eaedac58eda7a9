/*
 * Holds the switch states as replaying subjects, fills them from the profile request and the
 * system notification setting, and sends each e-mail or SMS change to the profile API.
 * requestedEmail and requestedSms hold the pair last sent, so a second change before the first
 * reply keeps the other switch's pending value. A failure clears them, re-emits the confirmed
 * states so the switches reset, and reports the error.
 */
package communicationpreferences

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.belvarix.pelnotro.api.extra.ExtraService
import logging.Logger
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

/**
 * The user's communication choices: e-mail and SMS as the member profile holds them (changed through
 * the profile API), push as the system's notification setting (changed in the system settings).
 */
class CommunicationPreferencesViewModel(
    private val context: Context,
    private val extraService: ExtraService
) {

    private val emailSubject = BehaviorSubject.create<Boolean>()
    private val smsSubject = BehaviorSubject.create<Boolean>()
    private val pushSubject = BehaviorSubject.create<Boolean>()
    private val errorSubject = PublishSubject.create<Throwable>()
    private val pushDialogSubject = PublishSubject.create<Any>()
    private val subscriptions = CompositeSubscription()
    /**
     * Null when no update is pending; otherwise the value last sent, which onEmailChanged and
     * onSmsChanged prefer over the confirmed one.
     */
    private var requestedEmail: Boolean? = null
    private var requestedSms: Boolean? = null

    val emailPreferenceChanges: Observable<Boolean> = emailSubject
    val smsPreferenceChanges: Observable<Boolean> = smsSubject
    val pushPreferenceChanges: Observable<Boolean> = pushSubject.distinctUntilChanged()
    val errors: Observable<Throwable> = errorSubject
    val showPushDialogRequests: Observable<Any> = pushDialogSubject

    /** Reads the stored choices: the member profile and the system's notification setting. */
    fun subscribeToDataStore() {
        // Read once per call, so a change made in the system settings shows on the next
        // subscribeToDataStore.
        pushSubject.onNext(NotificationManagerCompat.from(context).areNotificationsEnabled())
        subscriptions.add(
            extraService.getUserData()
                .subscribeOn(Schedulers.io())
                .map { response -> response.body() ?: throw IllegalStateException("profile: HTTP ${response.code()}") }
                .subscribe({ user ->
                    requestedEmail = null
                    requestedSms = null
                    // A null flag counts as off, e.g. isEmailEnabled null gives false.
                    emailSubject.onNext(user.isEmailEnabled == true)
                    smsSubject.onNext(user.isSmsEnabled == true)
                }, ::onError)
        )
    }

    fun unsubscribeFromDataStore() = subscriptions.clear()

    /**
     * The other switch's value is its pending request if any, else its confirmed state; e.g. with
     * SMS sent as true but not yet confirmed, turning e-mail on sends true for both.
     */
    fun onEmailChanged(enabled: Boolean) = update(enabled, requestedSms ?: (smsSubject.value == true))

    fun onSmsChanged(enabled: Boolean) = update(requestedEmail ?: (emailSubject.value == true), enabled)

    /** Push is switched in the system settings: the user is asked to go there. */
    fun onPushClicked() = pushDialogSubject.onNext(Unit)

    private fun update(email: Boolean, sms: Boolean) {
        // Sends nothing when both values equal the confirmed ones, e.g. a tap that restores the
        // stored pair.
        if (email == emailSubject.value && sms == smsSubject.value) return
        requestedEmail = email
        requestedSms = sms
        subscriptions.add(
            extraService.updateCommunicationPreferences(email, sms)
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        emailSubject.onNext(email)
                        smsSubject.onNext(sms)
                    } else {
                        // A reply outside 2xx goes through the same reset as a failed call.
                        onError(IllegalStateException("update: HTTP ${response.code()}"))
                    }
                }, ::onError)
        )
    }

    private fun onError(error: Throwable) {
        Logger.d(error)
        requestedEmail = null
        requestedSms = null
        // The switches go back to the stored choices.
        emailSubject.value?.let { emailSubject.onNext(it) }
        smsSubject.value?.let { smsSubject.onNext(it) }
        errorSubject.onNext(error)
    }
}
