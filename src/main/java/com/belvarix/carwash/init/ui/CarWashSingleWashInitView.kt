/*
 * Shows the loading and error states of the init screen and offers a retry button; its nested
 * ViewBinder subscribes to the view model's states on the UI scheduler and turns retry clicks into
 * new fetches.
 */
package com.belvarix.carwash.init.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorronex.android.R
import com.belvarix.pelnotro.utils.BaseViewBinder

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class CarWashSingleWashInitView : ConstraintLayout {

    /**
     * Lazy lookups run only on first use, after the constructor has inflated the layout.
     */
    private val loadingIndicatorView: View by lazy { findViewById(R.id.loading_indicator) }
    private val errorView: View by lazy { findViewById(R.id.offline_view) }
    internal val retryButton: Button by lazy { findViewById(R.id.retry_button) }
    /**
     * Created once, so every bind cycle subscribes to the same click stream.
     */
    val retryClicked: Observable<Any> by lazy { RxView.clicks(retryButton) }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_init_single_wash_car_wash, this)
    }

    fun showError(visible: Boolean) {
        // INVISIBLE keeps the hidden view's space in the layout.
        errorView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun showLoadingIndicator(visible: Boolean) {
        loadingIndicatorView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    class ViewBinder(
        private val view: CarWashSingleWashInitView,
        private val viewModel: CarWashSingleWashInitViewModel,
        private val uiScheduler: Scheduler
    ) : BaseViewBinder() {

        override fun bindInternal(disposable: CompositeDisposable) {
            // throttleFirst passes the first click and drops further clicks in the next second, so
            // a double tap starts one fetch.
            disposable.addAll(
                viewModel.states()
                    .observeOn(uiScheduler)
                    .subscribe { handleState(it) },
                view.retryClicked
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe { viewModel.fetchCarWashPrograms() }
            )
        }

        private fun handleState(state: CarWashSingleWashInitViewModel.State) {
            // Idle and Fetched hide both the indicator and the error view.
            view.showLoadingIndicator(state is CarWashSingleWashInitViewModel.State.Loading)
            view.showError(state is CarWashSingleWashInitViewModel.State.Error)
        }
    }
}
