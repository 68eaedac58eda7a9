/*
 * Runs the gamification game view inside a fragment and connects it to a view model through a view
 * binder. The view model is built lazily from injected dependencies, and the view and binder are
 * recreated on each onCreateView. The binder's pause and resume follow the fragment's lifecycle.
 * The game view's state is saved into the fragment's bundle and restored from it, and back presses
 * go to the game first.
 */
package com.belvarix.feature.gamification.game.ui

import gamificationgame.GamificationViewBinder
import gamificationgame.GamificationViewModel
import gamificationgame.MvvmView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import analytics.FacebookAnalyticsLogger
import injection.FragmentInjector
import com.dorronex.android.R.layout as GamificationLayouts
import gameurl.GameUrlProvider

class GamificationGameFragment : Fragment() {

    @Inject
    lateinit var gameUrlProvider: GameUrlProvider

    @Inject
    lateinit var facebookAnalyticsLogger: FacebookAnalyticsLogger

    /**
     * The lazy delegate delays building the factory until the injected fields exist. Those fields
     * are only filled in onAttach, so building it at construction would read lateinit properties
     * that are still empty.
     */
    private val viewModelLazy = lazy {
        val viewModelFactory = GamificationViewModel.Factory(
            gameUrlProvider,
            facebookAnalyticsLogger
        )
        ViewModelProvider(this, viewModelFactory).get(GamificationViewModel::class.java)
    }


    private val backPressedCallbackLazy = lazy { BackPressedCallback(this) }

    private val viewModel by viewModelLazy
    private val backPressedCallback by backPressedCallbackLazy

    private lateinit var mvvmView: MvvmView
    private lateinit var viewBinder: GamificationViewBinder

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
        // Registering with the fragment as lifecycle owner ties the callback to that lifecycle, so
        // the dispatcher skips it unless the fragment is started and drops it once the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(GamificationLayouts.fragment_gamification_game, container, false)
        // These objects are rebuilt for each new view, so they must not be used after
        // onDestroyView until onCreateView runs again.
        mvvmView = MvvmView(view)
        viewBinder = GamificationViewBinder(viewModel, mvvmView)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mvvmView.destroy()
    }

    override fun onPause() {
        super.onPause()
        viewBinder.pause()
    }

    override fun onResume() {
        super.onResume()
        viewBinder.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvvmView.gameView().saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding to viewLifecycleOwner instead of the fragment stops observations once the view
        // is destroyed, even though the fragment itself stays alive.
        viewBinder.bind(viewLifecycleOwner)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The bundle is null on a first launch, and that null is passed straight to the game view.
        mvvmView.gameView().restoreState(savedInstanceState)
    }

    // Lets the game view consume back first; otherwise disables itself and passes back to the activity.
    class BackPressedCallback(
        private val fragment: GamificationGameFragment
    ) : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            val backHandled = fragment.mvvmView.gameView().handleBackPress()
            // Disabling the callback before forwarding is required: otherwise the activity's
            // onBackPressed would dispatch back into this same handler and loop forever. Once
            // disabled, the callback stays off for the rest of the fragment's lifetime.
            if (backHandled.not()) {
                isEnabled = false
                fragment.requireActivity().onBackPressed()
            }
        }
    }
}
