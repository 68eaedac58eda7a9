/*
 * Shows the list of accepted terms. onAttach injects the repository, dictionary and checker.
 * onCreateView wraps the inflated layout in a TacMvvmView that maps items through the dictionary.
 * onViewCreated then renders the lazily built TacViewModel's state into that view. While resumed,
 * retry clicks go back to the view model, and terms-link clicks open the link in a web view.
 */
package com.belvarix.feature.mp.tac.preview

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.belvarix.webview.WebViewActivity

import tac.MpTacRepository
import tac.TacDictionary
import tac.TacSupportChecker

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import com.dorronex.android.R.layout as LayoutResources
import com.dorronex.android.R.string as ResourceStrings
import jh.TacMvvmView
import jh.TacViewModel

import mh.TacItemMapper
import mh.TermsLinkEvent

import injection.FragmentInjector

class AcceptedTacListFragment : Fragment() {
    private lateinit var mvvmView: TacMvvmView
    /**
     * Holds the click subscriptions only between onResume and onPause.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection must come before super.onAttach and before any viewModel access, because the
        // lazy factory reads these lateinit fields.
        FragmentInjector.inject(this)

        super.onAttach(context)
    }

    @Inject
    lateinit var mpTacRepository: MpTacRepository

    @Inject
    lateinit var tacDictionary: TacDictionary

    @Inject
    lateinit var isTacByTypeSupportedChecker: TacSupportChecker

    /**
     * Built on first access in onViewCreated. ViewModelProvider returns the same instance across
     * configuration changes.
     */
    private val viewModel: TacViewModel by lazy {
        val factory = TacViewModel.Factory(mpTacRepository, isTacByTypeSupportedChecker, this)
        ViewModelProvider(this,
                factory).get(TacViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutResources.fragmentAcceptedTacList, container, false)
        // Recreated with each new view, so later subscriptions and renders target the current
        // layout.
        mvvmView = TacMvvmView(view, TacItemMapper(tacDictionary))

        return view
    }

    override fun onPause() {
        super.onPause()
        // clear, not dispose, leaves the container usable for the next onResume.
        compositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        compositeDisposable.addAll(mvvmView.retryClicks().subscribe(this::handleRetry),
                mvvmView.termsLinkClicks().subscribe(this::handleTermsLink))
    }

    /**
     * The click payload is ignored, and every click simply asks the view model to retry.
     */
    private fun handleRetry(any: Any) {
        viewModel.retry()
    }

    private fun handleTermsLink(event: TermsLinkEvent) {
        openTermsWebView(event.url())
    }

    /**
     * Parses the event's URL and starts WebViewActivity with it and the terms screen string.
     */
    private fun openTermsWebView(tcUrl: String) {
        startActivity(WebViewActivity.createUriIntent(requireContext(),
                ResourceStrings.tacScreen,
                Uri.parse(tcUrl)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.viewState().observe(viewLifecycleOwner, this::renderState)
    }

    private fun renderState(viewState: TacMvvmView.ViewState) {
        mvvmView.render(viewState)
    }
}
