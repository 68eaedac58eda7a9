/*
 * Shows an inflated confirmation layout whose confirm button reports to an injected listener. The
 * fragment holds no state beyond that listener, which FragmentInjector fills in onAttach before
 * super.onAttach.
 */
package com.belvarix.feature.cwc.ui.confirmation.payless

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import javax.inject.Inject
import injection.FragmentInjector
import com.dorronex.android.R.id as IdResources
import com.dorronex.android.R.layout as LayoutResources
import wd.OnPayLessConfirmationAchievedListener

class PayLessConfirmationFragment : Fragment() {

    companion object {

        fun create() = PayLessConfirmationFragment()
    }

    @Inject
    lateinit var onPayLessConfirmationAchievedListener: OnPayLessConfirmationAchievedListener

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(LayoutResources.view_pay_less_confirmation, container, false)
        // If the layout has no confirmButton, findViewById returns null and the next line throws.
        val confirmButton = root.findViewById<Button>(IdResources.confirmButton)
        // The method reference sends every tap, repeated ones included, to onConfirmClicked.
        confirmButton.setOnClickListener(this::onConfirmClicked)
        return root
    }

    /**
     * The clicked view is ignored, and each call reports onAchieved exactly once.
     */
    private fun onConfirmClicked(v: View) {
        onPayLessConfirmationAchievedListener.onAchieved()
    }
}
