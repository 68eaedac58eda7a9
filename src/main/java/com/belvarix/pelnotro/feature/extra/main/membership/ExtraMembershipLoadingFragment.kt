/*
 * Shows only a loading indicator inflated from a layout, with no injection, view model or
 * lifecycle wiring of its own.
 */
package com.belvarix.pelnotro.feature.extra.main.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dorronex.android.R

class ExtraMembershipLoadingFragment : Fragment() {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.loading_indicator, container, false)
}
