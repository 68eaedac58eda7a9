package com.belvarix.pelnotro.feature.extra.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.dorronex.android.R
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.tools.analytics.AnalyticsLogger

import dagger.android.DispatchingAndroidInjector

import h9.ExtraMainNavigator
import h9.ExtraMainViewBinder
import h9.ExtraMainViewModel

import javax.inject.Inject

import errorhandling.GlobalUIErrorHandlerFactory

import dagger.android.HasAndroidInjector

import analytics.AnalyticsTagHelper

import injection.FragmentInjector

/**
 * Host of the extra screen whose menu visibility is pushed down to every child fragment, including
 * children attached later.
 */
class ExtraMainFragment : BaseFragment(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var globalUIErrorHandlerFactory: GlobalUIErrorHandlerFactory

    @Inject
    lateinit var viewModel: ExtraMainViewModel

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger
    /**
     * Last value passed to setMenuVisibility; read by the lifecycle callback so late-added
     * children start with the parent's state.
     */
    private var menuVisible = false

    private inner class ExtraMainMenuVisibilityCallback : FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Runs for each child fragment as the child manager reports it, before the child can act
         * on its own menu visibility.
         */
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            super.onFragmentAttached(fm, f, context)
            /* Here we update visibility state of just created child fragment so as to inform it about
               natural visibility state of it parent and not act like it can be visible when really isnt.
            */
            f.setMenuVisibility(menuVisible)
        }
    }

    private val visibilityListener: ExtraMainMenuVisibilityCallback = ExtraMainMenuVisibilityCallback()

    companion object


    /**
     * Propagates the menu visibility to all child fragments.
     * Only the parent updates its children (through the overridden [setMenuVisibility] method),
     * not vice-versa.
     */
    private fun setChildrenMenuVisibility(menuVisible: Boolean) {
        childFragmentManager.fragments.forEach {
            it.setMenuVisibility(menuVisible)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val extraMainNavigator = ExtraMainNavigator(this)
        val viewBinder = ExtraMainViewBinder(
            extraMainNavigator,
            viewModel,
            globalUIErrorHandlerFactory.create(requireContext())
        )
        // The observer follows the view's lifecycle, so binding happens on its ON_CREATE, right
        // after this, and again for a recreated view.
        viewLifecycleOwner.lifecycle.addObserver(ExtraMainLifecycleObserver(viewModel, viewBinder))
    }

    override fun onAttach(context: Context) {
        // Injection must run before tagging, which reads analyticsLogger, and before
        // super.onAttach so the injected members exist when attach completes.
        FragmentInjector.inject(this)
        AnalyticsTagHelper.tagScreen(analyticsLogger, this, "extra")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so children restored or added from then on receive the stored
        // visibility; false limits it to direct children.
        childFragmentManager.registerFragmentLifecycleCallbacks(visibilityListener, false)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // Stored before the isAdded check so a value set while detached still reaches children
        // created later.
        this.menuVisible = menuVisible
        super.setMenuVisibility(menuVisible)
        // Before the fragment is added, touching childFragmentManager is skipped; the callback
        // covers those children instead.
        if (!isAdded) return
        setChildrenMenuVisibility(menuVisible)
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjector

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_extra_main, container, false)
    }
}
