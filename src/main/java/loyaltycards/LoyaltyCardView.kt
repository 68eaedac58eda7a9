/*
 * The view inflates its layout and holds the adapter, and its presenter connects it to two view
 * models. Card lists from LoyaltyCardViewModel become adapter rows, and remove clicks go back to
 * that view model. The add button starts AddCardViewModel's flow, whose card types, links and
 * errors the presenter turns into a chooser dialog, a browser page and a snackbar.
 */
package loyaltycards

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import addcard.AddCardViewModel
import com.belvarix.pelnotro.activities.BaseActivity
import com.dorronex.android.R
import loyaltycardlist.LoyaltyCardAdapter
import loyaltycardlist.LoyaltyCardItemsFactory

/** The screen of the member's club-linked cards: a toolbar, the card list and an add button. */
class LoyaltyCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val list: RecyclerView
    private val addButton: View
    /**
     * Null until setLoyaltyCardAdapter runs. The presenter's start needs the adapter set first, or
     * rows and remove clicks reach no adapter.
     */
    private var adapter: LoyaltyCardAdapter? = null

    init {
        View.inflate(context, R.layout.view_loyalty_cards, this)
        list = findViewById(R.id.loyalty_card_list)
        list.layoutManager = LinearLayoutManager(context)
        addButton = findViewById(R.id.loyalty_card_add)
    }

    fun setLoyaltyCardAdapter(adapter: LoyaltyCardAdapter) {
        this.adapter = adapter
        list.adapter = adapter
    }

    /**
     * Shows the view models' cards in the view and hands the user's actions to them: adding a card
     * (choose its type, then link it on the provider's page) and unlinking one.
     */
    class Presenter(
        private val fragment: Fragment,
        private val view: LoyaltyCardView,
        private val loyaltyCardViewModel: LoyaltyCardViewModel,
        private val itemsFactory: LoyaltyCardItemsFactory,
        private val addCardViewModel: AddCardViewModel
    ) {

        fun start() {
            // Observed with the fragment as lifecycle owner, so updates stop when the fragment is
            // destroyed.
            loyaltyCardViewModel.cardItems().observe(fragment) { cards ->
                view.adapter?.setItems(itemsFactory.create(cards))
            }
            view.adapter?.onRemoveClick = { loyaltyCardViewModel.remove(it) }
            view.addButton.setOnClickListener { addCardViewModel.startCardAdding() }
            // Each emission of card types opens a new chooser, and picking a type or cancelling is
            // reported back to the view model.
            addCardViewModel.cardTypes().observe(fragment) { types ->
                AlertDialog.Builder(view.context)
                    .setTitle(R.string.loyalty_card_choose_type)
                    .setItems(types.map { it.cardTitle }.toTypedArray()) { _, which ->
                        addCardViewModel.onCardTypeChosen(types[which])
                    }
                    .setOnCancelListener { addCardViewModel.onCardAddingCancelled() }
                    .show()
            }
            // Each link opens in whichever app handles a view intent.
            addCardViewModel.addCardLinks().observe(fragment) { link ->
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
            // Errors show the host's server-error snackbar only when the host is a BaseActivity.
            addCardViewModel.errors().observe(fragment) {
                (fragment.activity as? BaseActivity)?.showServerErrorSnackbarIfNecessary()
            }
        }
    }
}
