package com.belvarix.pelnotro.feature.extra.main.nocards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.loyaltyflow.loyalitycards.LoyaltyCardsActivity

import javax.inject.Inject

import l9.NoCardsSkippedStorage
import l9.SkippedClickListener

import injection.FragmentInjector

class NoExtraCardsFragment : Fragment() {

    @Inject
    lateinit var skippedClickListener: SkippedClickListener

    @Inject
    lateinit var noCardsSkippedStorage: NoCardsSkippedStorage

    /**
     * Looked up from the current view on each access, because the view does not exist at
     * construction; requireView throws if accessed before onCreateView or after the view is destroyed.
     */
    private val addCardButton: Button get() = requireView().findViewById<Button>(R.id.add_card_button)

    private val skipButton: Button get() = requireView().findViewById<Button>(R.id.skip_add_card_button)

    companion object

    private fun openLoyaltyCards() {
        startActivity(LoyaltyCardsActivity.createIntent(requireContext(), true))
    }

    private fun skipAddingCards() {
        // The skip flag is stored before notifying the listener, so any code reacting to the click
        // already sees cards marked as skipped.
        noCardsSkippedStorage.setSkipped(true)
        skippedClickListener.invoke()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are set in onActivityCreated, after onCreateView, so the button lookups
        // find an existing view.
        addCardButton.setOnClickListener { openLoyaltyCards() }
        skipButton.setOnClickListener { skipAddingCards() }
    }

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_no_extra_cards, container, false)
}
