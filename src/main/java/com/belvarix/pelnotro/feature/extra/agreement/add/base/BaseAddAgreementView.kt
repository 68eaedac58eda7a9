/*
 * Supplies a shared base for add-agreement screens with a common loading indicator. Subclasses
 * inflate their layout during construction, and the base then looks up a loading indicator that
 * every such layout must contain. The nested ViewBinder mirrors the view model's loading state
 * onto that indicator. It binds on resume and unbinds on pause through lifecycle callbacks.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorronex.android.R
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers

/**
 * An abstract base class for the views displayed in [AddAgreementActivity].
 *
 * Contains shared views (e.g. loading indicator)
 */
abstract class BaseAddAgreementView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val loadingIndicator: View

    init {
        // inflateLayout runs inside the superclass init, before any subclass property
        // initializers. Overrides may assign lateinit fields but must not depend on subclass
        // fields that have initializers.
        inflateLayout(this.context)
        loadingIndicator = findViewById(R.id.loading_indicator)
    }

    abstract fun inflateLayout(context: Context)

    fun setLoading(enable: Boolean) {
        loadingIndicator.visibility = if (enable) VISIBLE else GONE
    }

    open class ViewBinder(
        private val view: BaseAddAgreementView,
        private val viewModel: BaseAddAgreementViewModel
    ) : com.belvarix.pelnotro.utils.ViewBinder(), LifecycleObserver {

        /**
         * Only the loading state is bound here; subclasses call super and add their own
         * subscriptions to the same composite.
         */
        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            compositeSubscription.addAll(
                viewModel.loadingState.observeOn(AppSchedulers.mainThread())
                    .subscribe { loading -> updateLoading(loading) },
            )
        }

        private fun updateLoading(showLoading: Boolean) {
            view.setLoading(showLoading)
        }

        /**
         * With these annotations, the binder only needs adding as a lifecycle observer, and it
         * then binds on ON_RESUME and unbinds on ON_PAUSE.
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
