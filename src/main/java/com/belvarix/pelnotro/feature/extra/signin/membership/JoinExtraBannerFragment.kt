/*
 * Shows a join banner whose button opens the AppSunsetView screen. The layout is inflated in
 * onCreateView, and the click listener is attached in onActivityCreated once the view exists.
 */
package com.belvarix.pelnotro.feature.extra.signin.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.dorronex.android.R

import joinextra.AppSunsetView

class JoinExtraBannerFragment : Fragment() {

    companion object {
        val tag = JoinExtraBannerFragment::class.qualifiedName as String
    }

    /**
     * Lookup needs the view to exist, so it is first touched in onActivityCreated, after
     * onCreateView.
     */
    private val joinButton: Button get() = requireView().findViewById<Button>(R.id.joinButton)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.view_join_extra_banner, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The getter runs findViewById on every access. Here it is read once, to attach the
        // listener.
        joinButton.setOnClickListener(this::onJoinClicked)
    }

    /**
     * The clicked view is unused, so any click starts the membership flow.
     */
    private fun onJoinClicked(view: View) {
        launchMembershipFlow()
    }

    private fun launchMembershipFlow() {
        startActivity(AppSunsetView.createIntent(requireContext()))
    }
}
