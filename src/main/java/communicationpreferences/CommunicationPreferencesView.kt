/*
 * Inflates a layout with three switches and turns taps on them into streams; the nested binder
 * joins those streams to CommunicationPreferencesViewModel. Email and SMS taps emit the switch's
 * new checked state, and the view model later pushes the confirmed or restored value back into the
 * switch. A push tap emits only a signal and leaves the switch as it was.
 */
package communicationpreferences

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import com.dorronex.android.R
import com.google.android.material.snackbar.Snackbar
import rx.Observable
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers

/** The communication preferences form: e-mail, SMS and push switches; a tap reports the wished value. */
class CommunicationPreferencesView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val emailSwitch: SwitchCompat
    private val smsSwitch: SwitchCompat
    private val pushSwitch: SwitchCompat
    private val emailClicks = PublishSubject.create<Boolean>()
    private val smsClicks = PublishSubject.create<Boolean>()
    /**
     * Unit, because a push tap carries no wished value.
     */
    private val pushClicks = PublishSubject.create<Unit>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_communication_preferences, this, true)
        emailSwitch = findViewById(R.id.communication_email_switch)
        smsSwitch = findViewById(R.id.communication_sms_switch)
        pushSwitch = findViewById(R.id.communication_push_switch)
        // The switch has already toggled when the click listener runs, so isChecked is the value
        // asked for, e.g. true when turning e-mail on.
        emailSwitch.setOnClickListener { emailClicks.onNext(emailSwitch.isChecked) }
        smsSwitch.setOnClickListener { smsClicks.onNext(smsSwitch.isChecked) }
        pushSwitch.setOnClickListener {
            // The system setting decides; the switch keeps showing it.
            pushSwitch.isChecked = !pushSwitch.isChecked
            pushClicks.onNext(Unit)
        }
    }

    /** Shows the push setting. */
    fun setPreferenceValue(isEnabled: Boolean) {
        pushSwitch.isChecked = isEnabled
    }

    fun setEmailEnabled(isEnabled: Boolean) {
        emailSwitch.isChecked = isEnabled
    }

    fun setSmsEnabled(isEnabled: Boolean) {
        smsSwitch.isChecked = isEnabled
    }

    fun showError() = Snackbar.make(this, R.string.communication_preferences_error, Snackbar.LENGTH_LONG).show()

    fun emailChanges(): Observable<Boolean> = emailClicks

    fun smsChanges(): Observable<Boolean> = smsClicks

    fun pushClicks(): Observable<Unit> = pushClicks

    /** Joins the form to its view model while bound. */
    class CommunicationPreferencesViewBinder(
        private val view: CommunicationPreferencesView,
        private val viewModel: CommunicationPreferencesViewModel
    ) {
        private val subscriptions = CompositeSubscription()

        fun bind() {
            // The view model's outputs are moved to the main thread before they touch the switches
            // or show the snackbar, since they may come from its io-thread requests; the taps come
            // from click listeners, already on the main thread.
            subscriptions.addAll(
                view.emailChanges().subscribe(viewModel::onEmailChanged),
                view.smsChanges().subscribe(viewModel::onSmsChanged),
                view.pushClicks().subscribe { viewModel.onPushClicked() },
                viewModel.emailPreferenceChanges.observeOn(AppSchedulers.mainThread()).subscribe(view::setEmailEnabled),
                viewModel.smsPreferenceChanges.observeOn(AppSchedulers.mainThread()).subscribe(view::setSmsEnabled),
                viewModel.errors.observeOn(AppSchedulers.mainThread()).subscribe { view.showError() }
            )
        }

        /**
         * clear, unlike unsubscribe, leaves the composite usable, so the same binder can bind
         * again.
         */
        fun unbind() = subscriptions.clear()
    }
}
