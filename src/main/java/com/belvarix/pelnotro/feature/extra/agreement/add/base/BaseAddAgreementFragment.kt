/*
 * Connects the fragment to its view model's one-shot events while it is resumed. Finish events
 * close the hosting activity, back events trigger back navigation, and errors are shown as dialogs
 * on the main thread. Subscriptions are made in onResume and dropped in onPause.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.base

import androidx.appcompat.app.AlertDialog
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.pelnotro.views.ErrorDisplayItem
import dialogs.ErrorDialogs
import logging.Logger
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers

abstract class BaseAddAgreementFragment : BaseFragment() {

    /**
     * Read on every onResume, so subclasses must have the instance ready by then.
     */
    abstract fun getBaseViewModel(): BaseAddAgreementViewModel

    private val subscriptions = CompositeSubscription()

    private fun showError(errorDisplayItem: ErrorDisplayItem) {
        activity?.let {
            val errorDialogBuilder = AlertDialog.Builder(requireActivity())
            ErrorDialogs.create(errorDialogBuilder, errorDisplayItem).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // clear() unsubscribes but leaves the composite usable for the next onResume, unlike
        // unsubscribe(). The subjects behind these streams are PublishSubjects, so events emitted
        // while paused are not replayed.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        subscriptions.addAll(
            getBaseViewModel().finishEvents.subscribe { finishActivity(it) },
            getBaseViewModel().backEvents.subscribe { navigateBack(it) },
            getBaseViewModel().errors.observeOn(AppSchedulers.mainThread()).subscribe(
                { showError(it) },
                { logError(it) },
            ),
        )
    }

    private fun finishActivity(v: Void?) {
        activity?.finish()
    }

    private fun navigateBack(v: Void?) {
        activity?.onBackPressed()
    }

    private fun logError(e: Throwable) {
        Logger.d(e)
    }

}
