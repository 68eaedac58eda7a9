/*
 * While payment authorization is being confirmed, shows a visible progress label (not bold, not
 * all caps) with the confirming-authorization text. On each resume it reports PAYMENT_VERIFICATION
 * straight to the host activity, not through a progress use case.
 */
package com.belvarix.pelnotro.feature.payment.carwash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorronex.android.R
import com.belvarix.pelnotro.feature.payment.CarWashStep
import com.belvarix.pelnotro.feature.payment.LabelledProgressView
import com.belvarix.pelnotro.fragments.BaseFragment

import payment.CarWashProgressListener

class PaymentVerificationFragment : BaseFragment() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val context = requireContext()
		return LabelledProgressView(context).apply {
			visibility = View.VISIBLE
			allCaps = false
			bold = false
			setText(R.string.payment_confirming_authorization)
		}
	}

	/**
	 * The host must implement CarWashProgressListener: any other activity, or none, makes the cast
	 * throw during onResume.
	 */
	override fun onResume() {
		super.onResume()
		(activity as CarWashProgressListener).onStepChanged(CarWashStep.PAYMENT_VERIFICATION)
	}

	companion object PaymentVerificationFactory {
		private val TAG = PaymentVerificationFragment::class.java.simpleName
	}
}
