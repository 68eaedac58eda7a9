/*
 * Shows the user's loyalty cards. onCreate injects a fragment-scoped component and registers every
 * injected LifecycleObserver. onCreateView builds a LoyaltyCardView, starts its Presenter with
 * both view models, and may begin adding a card straight away. Three LiveData observers tied to
 * the view lifecycle drive the screen: the list state together with the adding flag toggles a
 * loading indicator, the card items toggle an empty placeholder, and error states show a snackbar
 * or a dialog. newInstance stores the auto-start flag in the arguments that onCreateView reads.
 */
package com.belvarix.pelnotro.feature.extra.loyaltyflow.loyalitycards

import addcard.AddCardViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleObserver
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.pelnotro.utils.DialogUtils
import modules.LoyaltyCardsModule
import javax.inject.Inject
import kotlin.Pair
import livedata.LiveDataCombiner
import logging.Logger
import loyaltycardlist.LoyaltyCardAdapter
import loyaltycardlist.LoyaltyCardItemsFactory
import loyaltycards.LoyaltyCardListState
import loyaltycards.LoyaltyCardView
import loyaltycards.LoyaltyCardViewModel

class LoyaltyCardFragment : BaseFragment() {

    @Inject
    lateinit var loyaltyCardViewModel: LoyaltyCardViewModel

    @Inject
    lateinit var addCardViewModel: AddCardViewModel

    @Inject
    lateinit var loyaltyCardAdapter: LoyaltyCardAdapter

    @Inject
    lateinit var loyaltyCardItemsFactoty: LoyaltyCardItemsFactory

    @Inject
    lateinit var lifecycleObservers: Set<@JvmSuppressWildcards LifecycleObserver>

    private lateinit var loyaltyCardView: LoyaltyCardView

    private var toolbarTitle: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component is built with this fragment and must be injected before the loop, because
        // lifecycleObservers is a lateinit field.
        injector.loyaltyCardsComponent(LoyaltyCardsModule(this)).inject(this)
        for (p in lifecycleObservers) {
            lifecycle.addObserver(p)
        }
    }

    override
    fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setupView()
        // Missing arguments or a missing key default to false. The key must match the string
        // written by newInstance and by LoyaltyCardsActivity.
        val autoStartCardAdding = arguments?.getBoolean("AUTO_START_CARD_ADDING") ?: false
        // Runs only on first creation, so a recreated fragment does not start card adding a second
        // time.
        if (savedInstanceState == null && autoStartCardAdding) {
            addCardViewModel.startCardAdding()
        }
        return loyaltyCardView
    }

    private fun setupView() {
        // A new view is built on every onCreateView, and observeLiveData runs after it so that
        // findViewById finds the children of this new view.
        loyaltyCardView = LoyaltyCardView(requireContext(), null)
        loyaltyCardView.setLoyaltyCardAdapter(loyaltyCardAdapter)
        observeLiveData()
        LoyaltyCardView.Presenter(this, loyaltyCardView, loyaltyCardViewModel,
                loyaltyCardItemsFactoty, addCardViewModel).start()
        setHasOptionsMenu(true)
        setupToolbar()
    }

    private fun observeLiveData() {
        val loadingContainer = loyaltyCardView.findViewById<View>(R.id.loading_indicator)
        val emptyPlaceholder = loyaltyCardView.findViewById<View>(R.id.empty_placeholder)
        // combine pairs the latest list state with the adding flag. Observing with
        // viewLifecycleOwner removes all three observers when the view is destroyed.
        LiveDataCombiner.combine(loyaltyCardViewModel.listState(),
                addCardViewModel.isAddingCard())
                .observe(viewLifecycleOwner,
                        { pair -> updateLoadingVisibility(loadingContainer, pair) })
        loyaltyCardViewModel.cardItems()
                .observe(viewLifecycleOwner,
                        { loyaltyCardItems -> updateEmptyPlaceholder(emptyPlaceholder, loyaltyCardItems) })
        // listState is observed a second time here, only to react to error states.
        loyaltyCardViewModel.listState()
                .observe(viewLifecycleOwner,
                        { listState -> handleRemoveState(this, listState) })
    }

    private fun updateLoadingVisibility(view: View, pair: Pair<LoyaltyCardListState, Boolean>) {
        val listState = pair.first
        val listenerState = pair.second
        Logger.log("List liveData - $listState")
        // Visible while the list is loading or a card is removed, or when the second value is true.
        // Example: (Loaded, false) hides it, and (any state, true) shows it.
        val visibility =
                if (listState is LoyaltyCardListState.Loading || listState is LoyaltyCardListState.Removing || listenerState) View.VISIBLE else View.GONE
        view.visibility = visibility
    }

    private fun updateEmptyPlaceholder(view: View, loyaltyCardItems: List<*>) {
        // For example, an empty list shows the placeholder and a list with one card hides it.
        view.visibility = if (loyaltyCardItems.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * ServerError is passed on to the host activity, which must be a BaseActivity for the cast to
     * succeed. RemoveError shows a dialog, and all other states do nothing.
     */
    private fun handleRemoveState(
            fragment: LoyaltyCardFragment,
            listState: LoyaltyCardListState
    ) {
        if (listState is LoyaltyCardListState.ServerError) {
            (fragment.activity as BaseActivity).showServerErrorSnackbarIfNecessary()
        } else if (listState is LoyaltyCardListState.RemoveError) {
            DialogUtils.showDialog(fragment.context, R.string.remove_loyalty_card_error_title,
                    R.string.remove_loyalty_card_error_message)
        }
    }

    private fun setupToolbar() {
        // The toolbar is optional: if the layout has no R.id.toolbar, action bar setup is skipped.
        // The host must be an AppCompatActivity.
        val tb: Toolbar? = loyaltyCardView.findViewById(R.id.toolbar)
        tb?.let { toolbar ->
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            (activity as AppCompatActivity).supportActionBar
                    ?.setDisplayHomeAsUpEnabled(true)
            toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)
            toolbarTitle
                    ?.setText(getText(R.string.loyalty_card_my_cards_))
        }
    }

    companion object LoyaltyCardFragmentFactory {

        /**
         * The argument key must match the one read in onCreateView.
         */
        fun newInstance(autoStartCardAdding: Boolean): LoyaltyCardFragment {
            val fragment = LoyaltyCardFragment()
            val args = Bundle()
            args.putBoolean("AUTO_START_CARD_ADDING", autoStartCardAdding)
            fragment.arguments = args
            return fragment
        }
    }
}
