/*
 * A form view and the presenter that drives it. Presenter.start shows progress and loads the
 * configuration. A configuration with a terms id fills the form and wires the terms checkbox, the
 * link and the join button; one without a terms id opens the sunset screen instead. Joining shows
 * progress, then the outcome, and on success gives the hosting activity RESULT_OK. Both requests
 * live in one CompositeDisposable that stop clears.
 */
package joinextra

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belvarix.extra.join.JoinExtraFragment
import com.belvarix.extra.join.remote.api.JoinExtraConfigRemote
import com.dorronex.android.R
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The club's join form: birth date, terms and marketing consent, the join button and the outcome. */
class JoinExtraView(context: Context) : LinearLayout(context) {

    /**
     * This block runs before the property initializers below, since Kotlin runs them in textual
     * order, so the layout is inflated by the time they look up their views.
     */
    init {
        inflate(context, R.layout.view_join_extra, this)
    }

    val birthDate: EditText = findViewById(R.id.join_extra_birth_date)
    val birthDateLayout: TextInputLayout = findViewById(R.id.join_extra_birth_date_layout)
    val tac: CheckBox = findViewById(R.id.join_extra_tac)
    val tacLink: TextView = findViewById(R.id.join_extra_tac_link)
    val marketingConsent: CheckBox = findViewById(R.id.join_extra_marketing_consent)
    val joinButton: Button = findViewById(R.id.join_extra_join_button)
    val progress: View = findViewById(R.id.join_extra_progress)
    val result: TextView = findViewById(R.id.join_extra_result)

    fun showForm(config: JoinExtraConfigRemote, knownBirthDate: String?) {
        progress.visibility = View.GONE
        tac.text = config.tac?.name
        marketingConsent.text = config.marketingConsent
        // The consent checkbox shows only when the configuration offers consent text, and join
        // sends consent only in that case too.
        marketingConsent.visibility = if (config.marketingConsent != null) View.VISIBLE else View.GONE
        // With no known birth date, the field keeps whatever it already holds.
        knownBirthDate?.let { birthDate.setText(it) }
    }

    fun showProgress() {
        progress.visibility = View.VISIBLE
        joinButton.isEnabled = false
    }

    fun showResult(joined: Boolean) {
        progress.visibility = View.GONE
        // After a successful join the button stays disabled so the user cannot join twice; after a
        // failure it is enabled for another try.
        joinButton.isEnabled = !joined
        result.visibility = View.VISIBLE
        result.setText(if (joined) R.string.join_extra_joined else R.string.join_extra_failed)
    }

    /** What the presenter drives: the form, the sunset screen, the fragment (date picker) and the result. */
    class Bindings(
        val view: JoinExtraView,
        val appSunsetView: AppSunsetView,
        val fragment: JoinExtraFragment,
        val resultHost: FragmentResultHost
    )

    /**
     * Loads the configuration into the form (a configuration without terms: joining is no longer
     * offered, the sunset screen opens), then joins on the button once the terms are accepted.
     */
    class Presenter(private val bindings: Bindings, private val viewModel: JoinExtraViewModel) {

        private val disposables = CompositeDisposable()

        fun start() {
            val view = bindings.view
            view.showProgress()
            disposables.add(
                viewModel.configuration
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onConfiguration(it) }, { view.showResult(false) })
            )
        }

        private fun onConfiguration(config: JoinExtraConfigRemote) {
            val view = bindings.view
            // With no terms id, the form is never shown and none of the listeners below are set.
            if (config.tac?.id == null) {
                bindings.appSunsetView.show()
                return
            }
            view.showForm(config, viewModel.knownBirthDate(config))
            bindings.fragment.bindBirthDateClick(viewModel.maxBirthDate(config))
            // The link opens the view model's terms URL base, not an address from the
            // configuration.
            view.tacLink.setOnClickListener { ActivityNavigator(bindings.fragment.requireActivity()).openUrl(viewModel.tacUrlBase) }
            // Joining needs the terms accepted: from here on the button follows the checkbox,
            // starting from its current state.
            view.joinButton.isEnabled = view.tac.isChecked
            view.tac.setOnCheckedChangeListener { _, checked -> view.joinButton.isEnabled = checked }
            // The click joins with this configuration, captured here, so the terms id sent is the
            // one the form shows.
            view.joinButton.setOnClickListener { join(config) }
        }

        private fun join(config: JoinExtraConfigRemote) {
            val view = bindings.view
            view.showProgress()
            disposables.add(
                viewModel.join(config, view.birthDate.text.toString(), view.marketingConsent.isChecked)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        view.showResult(true)
                        // RESULT_OK is set only after a successful join; a failure leaves the
                        // activity's result untouched.
                        bindings.resultHost.setResult(Activity.RESULT_OK)
                    }, { view.showResult(false) })
            )
        }

        /**
         * Unlike dispose, clear leaves the container usable, so start can run again after stop.
         */
        fun stop() = disposables.clear()
    }
}
