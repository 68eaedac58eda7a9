/*
 * A custom FrameLayout that inflates its own layout and exposes two setters: one rebuilds the
 * agreement rows, the other shows or hides the spinner. The nested binder subscribes the view
 * model's agreements and loading streams to those setters on the main thread. It also forwards
 * add-button taps to the view model. All three subscriptions live in the binder's
 * CompositeSubscription.
 */
package myagreements

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.belvarix.pelnotro.models.Agreement
import com.belvarix.pelnotro.utils.ViewBinder
import com.jakewharton.rxbinding.view.RxView
import com.dorronex.android.R
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers

/**
 * The list of the member's agreements, one row each, with a button to add one.
 */
class AgreementsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Child views are looked up once in init from the inflated layout, and that layout must
     * contain all four ids.
     */
    private val agreementsList: LinearLayout
    private val emptyText: TextView
    private val addAgreement: Button
    private val loadingIndicator: View

    init {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below find them.
        inflate(context, R.layout.view_extra_agreements, this)
        agreementsList = findViewById(R.id.agreements_list)
        emptyText = findViewById(R.id.no_agreements)
        addAgreement = findViewById(R.id.add_agreement)
        loadingIndicator = findViewById(R.id.loading_indicator)
    }

    fun setAgreements(agreements: List<Agreement>, onClick: (Agreement) -> Unit) {
        // Old rows are cleared first, so each call replaces the list instead of appending to it.
        agreementsList.removeAllViews()
        val inflater = LayoutInflater.from(context)
        agreements.forEach { agreement ->
            val row = inflater.inflate(R.layout.view_extra_agreement_row, agreementsList, false) as TextView
            row.text = agreement.title
            // Each listener captures its own agreement, so a tap reports that item.
            row.setOnClickListener { onClick(agreement) }
            agreementsList.addView(row)
        }
        // An empty list shows the no-agreements text and a non-empty one hides it. For example,
        // emptyList() leaves no rows and the message visible.
        emptyText.visibility = if (agreements.isEmpty()) VISIBLE else GONE
    }

    fun setLoading(loading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no space.
        loadingIndicator.visibility = if (loading) VISIBLE else GONE
    }

    /**
     * Binds the agreements and the loading state to the view, and the taps to the view model.
     */
    class AgreementsViewBinder(
        private val view: AgreementsView,
        private val viewModel: MyAgreementsViewModel
    ) : ViewBinder() {

        /**
         * Subscriptions are added to the composite passed in, so its owner unsubscribes all three
         * together.
         */
        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            // Agreement and loading updates are moved to the main thread before they touch views.
            // RxView clicks already emit on the main thread. The viewModel::onAgreementClicked
            // reference becomes the row callback on every rebuild.
            compositeSubscription.addAll(
                viewModel.agreements().observeOn(AppSchedulers.mainThread())
                    .subscribe { view.setAgreements(it, viewModel::onAgreementClicked) },
                viewModel.isLoading().observeOn(AppSchedulers.mainThread())
                    .subscribe { view.setLoading(it) },
                RxView.clicks(view.addAgreement).subscribe { viewModel.onAddAgreementClicked() }
            )
        }
    }
}
