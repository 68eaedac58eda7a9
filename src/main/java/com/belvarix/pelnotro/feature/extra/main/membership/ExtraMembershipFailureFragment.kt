/*
 * Shows the membership-failure screen. onCreateView builds the view and its binder, and
 * onActivityCreated hands the binder and view model to an observer on the view lifecycle. That
 * observer binds and starts them, then unbinds and stops them. Injection in onAttach must come
 * first, because onCreateView reads the injected view model.
 */
package com.belvarix.pelnotro.feature.extra.main.membership

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belvarix.pelnotro.fragments.BaseFragment

import j9.MembershipFailureView
import j9.MembershipFailureViewBinder
import j9.MembershipFailureViewModel

import javax.inject.Inject

import injection.FragmentInjector

class ExtraMembershipFailureFragment : BaseFragment() {

    @Inject
    lateinit var viewModel: MembershipFailureViewModel
    /**
     * Not injected. It is set in onCreateView, so it must not be read before the view exists.
     */
    lateinit var viewBinder: MembershipFailureViewBinder

    companion object {
        private val TAG: String = ExtraMembershipFailureFragment::class.qualifiedName as String
        fun getLogTag(): String = TAG
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewLifecycleOwner.lifecycle.addObserver(ExtraMembershipFailureLifecycleObserver(viewBinder, viewModel))
    }

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MembershipFailureView(requireContext()).apply {
            viewBinder = MembershipFailureViewBinder(this, viewModel)
        }
}
