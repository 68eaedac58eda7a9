/*
 * A dismissable prompt view whose visibility and clicks are driven by JoinExtraViewModel through
 * the nested binder. The binder maps the model's show flag onto visibility and its launch requests
 * onto JoinExtraLauncher, and it feeds both click streams back into the model. Tapping the dismiss
 * icon hides the prompt. Tapping the content asks the model for a launch, which then comes back
 * through launchRequests and opens the launcher.
 */
package com.belvarix.pelnotro.feature.payment.loyalty.join

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorronex.android.R
import com.belvarix.pelnotro.utils.ViewBinder
import loyalty.JoinExtraLauncher
import rx.Observable
import rx.subscriptions.CompositeSubscription
import rxinterop.toV1Observable

class JoinExtraView(
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs) {


    private val mainContent: View
    private val dismissIcon: ImageView

    init {
        // The layout is attached to this view, so the findViewById calls below must come after it.
        inflate(context, R.layout.view_payment_join_extra_prompt, this)
        mainContent = findViewById(R.id.main_content)
        dismissIcon = findViewById(R.id.dismiss_icon)
    }

    /**
     * As a getter, it builds a new click observable on each read, so every bind gets its own
     * stream.
     */
    private val contentClicks: Observable<Void>
        get() = com.jakewharton.rxbinding.view.RxView.clicks(mainContent)

    private val dismissClicks: Observable<Void>
        get() = com.jakewharton.rxbinding.view.RxView.clicks(dismissIcon)


    /**
     * Nested in the view so it can read the private click streams.
     */
    class JoinExtraViewBinder(
            private val context: Context,
            private val view: JoinExtraView,
            private val joinExtraViewModel: JoinExtraViewModel,
            private val joinExtraLauncher: JoinExtraLauncher
    ) : ViewBinder() {

        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            // All four subscriptions go into the composite supplied by ViewBinder, so they are
            // released together.
            compositeSubscription.addAll(
                    joinExtraViewModel.shouldShowPrompt.toV1Observable()
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe { applyVisibility(it) },
                    joinExtraViewModel.launchRequests.toV1Observable().subscribe { launchJoinExtra(it) },
                    view.dismissClicks.subscribe { hidePrompt(it) },
                    view.contentClicks.subscribe { dismissPrompt(it) }
            )
        }

        private fun applyVisibility(enabled: Boolean) {
            view.visibility = if (enabled) View.VISIBLE else View.GONE
        }

        private fun launchJoinExtra(unit: Unit) {
            joinExtraLauncher.launch(context)
        }

        private fun hidePrompt(void: Void?) {
            joinExtraViewModel.hidePrompt()
        }

        private fun dismissPrompt(void: Void?) {
            joinExtraViewModel.requestLaunch()
        }
    }
}
