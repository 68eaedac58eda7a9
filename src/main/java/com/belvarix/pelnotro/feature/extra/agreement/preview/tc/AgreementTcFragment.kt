/*
 * Shows the terms text given to newInstance in a single TextView, reading it back from the
 * fragment's arguments so that it survives recreation.
 */
package com.belvarix.pelnotro.feature.extra.agreement.preview.tc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorronex.android.R

/**
 * Shows an agreement's terms and conditions inside AgreementActivity.
 */
class AgreementTcFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_extra_agreement_tc, container, false)
        // requireArguments throws if the fragment was made without newInstance; a missing terms
        // string shows an empty text.
        view.findViewById<TextView>(R.id.terms_and_conditions).text = requireArguments().getString(ARG_TERMS)
        return view
    }

    companion object {
        private const val ARG_TERMS = "TERMS"

        /**
         * The simple class name, as a stable tag for finding the fragment in a fragment manager.
         */
        val tag: String = AgreementTcFragment::class.java.simpleName

        fun newInstance(termsAndConditions: String) = AgreementTcFragment().apply {
            arguments = Bundle().apply { putString(ARG_TERMS, termsAndConditions) }
        }
    }
}
