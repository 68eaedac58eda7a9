/*
 * First step of the add-agreement flow, where the user enters an agreement code. It injects itself
 * through the host activity's injector and builds an AddAgreementView, whose ViewBinder links it
 * to the view model. While resumed, it shows an error dialog whenever the view model reports an
 * empty code on submit.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementActivity
import com.belvarix.pelnotro.feature.extra.agreement.add.base.BaseAddAgreementFragment
import com.belvarix.pelnotro.views.ErrorDisplayItem

import dialogs.ErrorDialogs

import javax.inject.Inject

import schedulers.AppSchedulers

import rx.subscriptions.CompositeSubscription

class AddAgreementFragment : BaseAddAgreementFragment() {
    @Inject
    internal lateinit var viewModel: AddAgreementViewModel
    private lateinit var viewBinder: AddAgreementView.ViewBinder
    private lateinit var view: AddAgreementView

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast requires the host to be AddAgreementActivity; any other host throws
        // ClassCastException here.
        val injector = (activity as AddAgreementActivity).getAddAgreementInjector()
        injector.injectAddAgreementFragment(this)
        lifecycle.addObserver(viewModel)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        view = AddAgreementView(requireContext())
        viewBinder = AddAgreementView.ViewBinder(view, viewModel)
        // The binder observes the fragment's lifecycle. It is removed in onDestroyView so a binder
        // for a discarded view stops getting lifecycle events.
        lifecycle.addObserver(viewBinder)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(viewBinder)

    }

    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        subscriptions.addAll(
                viewModel.emptyAgreementCodeEvents.observeOn(AppSchedulers.mainThread()).subscribe(::showError)
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // loadAgreement hands this string to the manager's updateTitle. The activity sets its
        // toolbar title from the manager's getTitleUpdates stream.
        viewModel.loadAgreement(getString(R.string.extra_agreement_code))
    }

    override fun getBaseViewModel(): AddAgreementViewModel {
        return viewModel
    }

    private fun showError(errorDisplayItem: ErrorDisplayItem) {
        // The error arrives after a hop to the main thread, by which time the fragment may be
        // detached, leaving no activity for the dialog.
        if (activity != null) {
            val errorDialog = AlertDialog.Builder(requireActivity())
            ErrorDialogs.createErrorDialog(errorDialog, errorDisplayItem).show()
        }
    }

    companion object {
        private val TAG = AddAgreementFragment::class.java.simpleName

        fun getTag() = TAG

        fun newInstance(): AddAgreementFragment = AddAgreementFragment()
    }

}
