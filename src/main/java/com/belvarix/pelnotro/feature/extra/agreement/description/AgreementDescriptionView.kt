/*
 * Shows an agreement's description inside a ViewSwitcher, along with a remove button, a terms
 * link, a retry button and two loading indicators. All child views are looked up once during init,
 * so the layout must contain every id used. The nested ViewBinder binds on ON_RESUME and unbinds
 * on ON_PAUSE. It moves view-model state streams to the main thread before touching views and
 * forwards clicks to the view model.
 */
package com.belvarix.pelnotro.feature.extra.agreement.description

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.jakewharton.rxbinding.view.RxView
import com.dorronex.android.R
import extensions.bindText
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers
import java.util.concurrent.TimeUnit

class AgreementDescriptionView constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val description: TextView
    private val termsAndConditionsText: TextView
    private val removeButton: Button
    private val viewSwitcher: ViewSwitcher
    private val loadingIndicator: View
    private val retryButton: Button
    private val removingLoadingIndicator: View

    init {
        FrameLayout.inflate(
                context, R.layout.view_extra_agreement_description_view, this)
        description = findViewById(R.id.description)
        termsAndConditionsText = findViewById(R.id.terms_and_conditions_text_view)
        removeButton = findViewById(R.id.remove_agreement)
        viewSwitcher = findViewById<ViewSwitcher>(R.id.view_switcher)
        loadingIndicator = findViewById(R.id.loading_indicator)
        retryButton = findViewById(R.id.retry_button)
        removingLoadingIndicator = findViewById(R.id.removing_agreement_loading_indicator)
    }

    fun showLoading() {
        // Selects the switcher by child index, so which panel appears depends on the child order
        // in the layout.
        viewSwitcher.displayedChild = 0
    }

    fun showContent() {
        viewSwitcher.displayedChild = 1
    }

    fun setRemoveButtonVisibility(isVisible: Boolean) {
        // GONE also frees the button's space in the layout, whereas INVISIBLE would keep it.
        removeButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTermsAndConditionsVisibility(isVisible: Boolean) {
        termsAndConditionsText.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Is both a ViewBinder and a LifecycleObserver, so the fragment can register it and the
     * lifecycle then drives bind and unbind.
     */
    internal class ViewBinder(private val view: AgreementDescriptionView, private val viewModel: AgreementDescriptionViewModel) : com.belvarix.pelnotro.utils.ViewBinder(), LifecycleObserver {

        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            // Every subscription goes into the given composite and is released with it. For
            // example, retry taps at 0 s, 0.4 s and 1.2 s with throttleFirst produce two loads:
            // the 0.4 s tap falls inside the first one-second window.
            compositeSubscription.addAll(
                    viewModel.isRemoveButtonVisible.observeOn(AppSchedulers.mainThread())
                            .subscribe { view.setRemoveButtonVisibility(it) },
                    RxView.clicks(view.termsAndConditionsText).subscribe { viewModel.onTermsClicked() },
                    RxView.clicks(view.removeButton).subscribe { viewModel.onRemoveClicked() },
                    // Ignore repeated retry taps within a second
                    RxView.clicks(view.retryButton).throttleFirst(1, TimeUnit.SECONDS).subscribe { viewModel.triggerLoad() },
                    viewModel.getHasTerms().observeOn(AppSchedulers.mainThread())
                            .subscribe { view.setTermsAndConditionsVisibility(it) },
                    viewModel.description.observeOn(AppSchedulers.mainThread())
                            .subscribe {
                                // Each description emission switches to child 0 and then sets the
                                // text.
                                view.showLoading()
                                view.description.bindText(it)
                            },
                    viewModel.serverErrors.observeOn(AppSchedulers.mainThread())
                            .subscribe { view.showContent() },
                    viewModel.isLoading.observeOn(AppSchedulers.mainThread())
                            .subscribe { view.loadingIndicator.visibility = if (!it) View.GONE else View.VISIBLE },
                    viewModel.isRemoving.observeOn(AppSchedulers.mainThread())
                            .subscribe { view.removingLoadingIndicator.visibility = if (!it) View.GONE else View.VISIBLE })
        }

        /**
         * The override only calls super; its role is to carry the annotation that makes ON_RESUME
         * trigger binding.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        override fun bind() {
            super.bind()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        override fun unbind() {
            super.unbind()
        }
    }
}
