/*
 * Shows a user's saved payment cards, with a loading indicator, one placeholder for empty or
 * failed loads, and add and refresh buttons. PaymentCardsView is the inflated widget that renders
 * each state. MvvmView wraps the hosting activity, that widget and the consent presenter, and
 * raises dialogs and navigation for them. PaymentCardsBinder joins the view model to both:
 * bindInternal subscribes to its Rx streams and button clicks, and bindLifecycle observes its
 * LiveData events. setItemsFactory has to be called before the first LoadedState arrives, because
 * showCards reads the lateinit factory.
 */
package com.belvarix.pelnotro.feature.payment.cards.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInActivity
import com.belvarix.pelnotro.utils.BaseViewBinder
import com.belvarix.pelnotro.views.NoDataPlaceholderView
import com.belvarix.feature.addcard.AddAdyenCardActivity
import com.belvarix.payment.cards.PaymentCard
import paymentcards.PaymentCardsState
import paymentcards.PaymentCardsViewModel
import cardlist.CardItemsFactory
import cardlist.CardsAdapter
import cardsummary.CardSummary
import rxinterop.toV2Observable
import io.reactivex.disposables.CompositeDisposable
import tacconsent.TacConsentPresenter
import errorhandling.GlobalUIErrorHandler
import tacevents.SelectionSubject
import tacevents.TacConsentSubject
import dialogs.withCancelButton
import dialogs.withDismissButton
import cardtypes.CardTypeDictionary
import dialoglauncher.DialogLauncher

/**
 * The constructor takes a non-null AttributeSet, so the view is built from a layout rather than
 * from code with no attributes.
 */
class PaymentCardsView constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {

    /**
     * Reading this before setItemsFactory has run throws UninitializedPropertyAccessException,
     * which showCards would do on the first LoadedState.
     */
    private lateinit var itemsFactory: CardItemsFactory

    // The layout has to be inflated before the views below are looked up.
    init {
        inflate(context, R.layout.view_payment_cards, this)
    }

    private val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
    private val placeholderView: NoDataPlaceholderView = findViewById(R.id.placeholder_view)
    private val loadingIndicator: View = findViewById(R.id.loading_indicator)
    private val addCardButton: Button = findViewById(R.id.add_card_button)
    private val refreshButton: Button = findViewById(R.id.refresh_button)
    /**
     * The single adapter stays attached for the view's life; new card lists only replace its data.
     */
    private val adapter = CardsAdapter()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block has to
     * follow the recyclerView lookup above it.
     */
    init {
        recyclerView.adapter = adapter
    }

    /**
     * For example, LoadingState shows the indicator and disables both buttons, while LoadedState
     * hides it, enables them and renders the cards. Any other state only updates the indicator and
     * buttons, leaving the list and placeholder as they were.
     */
    fun setData(state: PaymentCardsState) {
        val loading = state is PaymentCardsState.LoadingState
        setLoading(loading)
        setButtonsEnabled(!loading)

        when (state) {
            is PaymentCardsState.LoadedState -> showCards(state)
            is PaymentCardsState.ErrorState -> showLoadFailure()
        }
    }

    fun setLoading(show: Boolean) {
        loadingIndicator.isVisible = show
    }

    fun setItemsFactory(factory: CardItemsFactory) {
        itemsFactory = factory
    }

    private fun showCards(state: PaymentCardsState.LoadedState) {
        // The factory turns the cards into adapter items. An empty list still clears the adapter
        // and then shows the "no cards" placeholder.
        adapter.data = itemsFactory.createItems(state.cards)
        showEmptyPlaceholder(state.cards.isEmpty())
        // isInvisible hides the refresh button but keeps its space, so the layout doesn't shift
        // between a failure and a successful load.
        refreshButton.isInvisible = true
    }

    /**
     * The placeholder view is shared with showLoadErrorPlaceholder, and each call rewrites the
     * title and subtitle, so the texts come from whichever call ran last. Hiding uses isGone,
     * which also drops its space.
     */
    private fun showEmptyPlaceholder(show: Boolean) {
        if (show) {
            placeholderView.title.text = context.getString(R.string.payment_no_cards_title)
            placeholderView.subtitle.text = context.getString(R.string.payment_no_cards_subtitle)
            placeholderView.isVisible = true
        } else {
            placeholderView.isGone = true
        }
    }

    private fun showLoadErrorPlaceholder(show: Boolean) {
        if (show) {
            placeholderView.title.text = context.getString(R.string.payment_cant_load_list_title)
            placeholderView.subtitle.text = context.getString(R.string.payment_cant_load_list_subtitle)
            placeholderView.isVisible = true
        } else {
            placeholderView.isGone = true
        }
    }

    /**
     * The refresh button is made visible only on this path. showCards hides it again.
     */
    private fun showLoadFailure() {
        showLoadErrorPlaceholder(true)
        refreshButton.isVisible = true
    }

    /**
     * Disabled buttons emit no clicks, so while loading, the binder's click streams never reach
     * onAddCardClicked or onRefreshClicked.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        addCardButton.isEnabled = enabled
        refreshButton.isEnabled = enabled
    }

    class MvvmView(
        val activity: AppCompatActivity,
        val view: PaymentCardsView,
        val tacConsentPresenter: TacConsentPresenter,
    ) {

        /**
         * Load and remove errors both end in the same generic connection dialog.
         */
        fun handleLoadError() {
            showErrorOnUiThread()
        }

        fun handleRemoveError() {
            showErrorOnUiThread()
        }

        /**
         * Because the dialog can't be cancelled, it closes only through Remove or Cancel. Remove
         * hands the same item back to the callback, and Cancel does nothing. runOnUiThread makes
         * this callable from any thread.
         */
        fun showRemoveCardDialog(item: PaymentCard, title: String, message: String, positiveClickAction: (PaymentCard) -> Unit) {
            activity.runOnUiThread {
                AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.remove) { _, _ -> positiveClickAction(item) }
                    .withCancelButton {}
                    .show()
            }
        }

        fun finishAndOpenSignIn() {
            activity.finish()
            activity.startActivity(ExtraSignInActivity.createIntent(activity))
        }

        fun setCards(cards: List<CardSummary>) {
            tacConsentPresenter.setCards(cards)
        }

        /**
         * Unlike showErrorOnUiThread, this isn't wrapped in runOnUiThread. Its caller in
         * bindLifecycle is a LiveData observer, which runs on the main thread.
         */
        fun showConnectionErrorDialog() {
            DialogLauncher(activity.supportFragmentManager).show(
                DialogLauncher.Credentials.create(
                    messageResId = R.string.payment_error_connection_issues_message,
                ),
            )
        }

        fun showErrorOnUiThread() {
            activity.runOnUiThread {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.payment_error_connection_issues_message)
                    .setCancelable(false)
                    .withDismissButton()
                    .show()
            }
        }
    }

    class PaymentCardsBinder(
        private val mvvmView: MvvmView,
        private val viewModel: PaymentCardsViewModel,
        private val cardTypeDictionary: CardTypeDictionary,
        private val uiErrorHandler: GlobalUIErrorHandler,
    ) : BaseViewBinder() {

        /**
         * Both subjects belong to this binder and are handed to the presenter in the init block
         * below, at construction time, before any binding.
         */
        private val selectionSubject = SelectionSubject()
        private val tacConsentSubject = TacConsentSubject()

        init {
            mvvmView.tacConsentPresenter.attachSelectionSubject(selectionSubject)
            mvvmView.tacConsentPresenter.attachConsentSubject(tacConsentSubject)
        }

        /**
         * Every subscription goes into the one CompositeDisposable, so disposing it detaches them
         * all together. Clicks from the RxJava 1 binding are mapped to Unit and converted with
         * toV2Observable. The selection stream gives a map from card to Boolean, and only true
         * entries are passed on as ids, so {A→true, B→false} becomes [A.id].
         */
        override fun bindInternal(disposable: CompositeDisposable) {
            disposable.addAll(
                viewModel.observeState()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {
                        // The state is rendered first. An ErrorState's throwable then also goes to
                        // the global handler, whose result is ignored here.
                        mvvmView.view.setData(it)

                        if (it is PaymentCardsState.ErrorState) {
                            uiErrorHandler.handle(it.throwable)
                        }
                    },
                viewModel.observeLoadErrors()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {
                        // handle returns false when it didn't deal with the error, and only then
                        // does the fallback dialog appear.
                        if (!uiErrorHandler.handle(it)) {
                            mvvmView.showErrorOnUiThread()
                        }
                    },
                viewModel.observeLoading()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {
                        // This repeats the indicator and button toggling that setData does, so
                        // whichever stream emits last decides what shows.
                        mvvmView.view.setLoading(it)
                        mvvmView.view.setButtonsEnabled(!it)
                    },
                com.jakewharton.rxbinding.view.RxView.clicks(mvvmView.view.addCardButton)
                    .map { Unit }
                    .toV2Observable()
                    .subscribe { viewModel.onAddCardClicked() },
                com.jakewharton.rxbinding.view.RxView.clicks(mvvmView.view.refreshButton)
                    .map { Unit }
                    .toV2Observable()
                    .subscribe { viewModel.onRefreshClicked() },
                viewModel.observeRemoveCardRequests().subscribe {
                    // This stream has no observeOn, so the strings are built on the emitting
                    // thread. showRemoveCardDialog then moves to the UI thread itself.
                    val title = mvvmView.activity.getString(R.string.remove_payment_method)
                    val message = buildRemoveWarning(mvvmView.activity, it)

                    // Confirming the dialog calls viewModel.removeCard with the requested card.
                    mvvmView.showRemoveCardDialog(it, title, message, viewModel::removeCard)
                },
                viewModel.observeRemoveErrors()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {
                        if (!uiErrorHandler.handle(it)) {
                            mvvmView.handleRemoveError()
                        }
                    },
                viewModel.observeSelectionMode()
                    .toV2Observable()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {
                        mvvmView.view.adapter.setSelectionEnabled(it)
                    },
                viewModel.observeConsentVisibility().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
                    // The presenter decides how the consent UI appears. This line only forwards
                    // the visibility flag.
                    mvvmView.tacConsentPresenter.setConsentVisible(it)
                },
                selectionSubject.observe()
                    .subscribe { cards ->
                        viewModel.onCardsSelected(
                            cards
                                .filter { it.value }
                                .keys
                                .map { it.id },
                        )
                    },
                tacConsentSubject.observe()
                    .subscribe { viewModel.onConsentAccepted() },
            )
        }

        /**
         * Both warning strings are format resources that take the masked label. The assignedToCws
         * flag only selects which one is used.
         */
        private fun buildRemoveWarning(context: Context, paymentCard: PaymentCard): String {
            val cardLabel = paymentCard.buildMaskedCardLabel(context)

            return if (paymentCard.assignedToCws) {
                context.getString(R.string.cws_assigned_card_removal_warning, cardLabel)
            } else {
                context.getString(R.string.card_removal_warning, cardLabel)
            }
        }

        /**
         * Each call registers new observers for the owner, so calling it twice delivers every
         * event twice.
         */
        fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
            viewModel.addCardEvents().observe(lifecycleOwner) {
                // The presenter is told that adding a card has started, after the add-card
                // activity is launched.
                mvvmView.activity.startActivityForResult(AddAdyenCardActivity.createIntent(mvvmView.activity, false), 1234)
                mvvmView.tacConsentPresenter.onAddCardStarted()
            }
            viewModel.errorEvents().observe(lifecycleOwner) {
                if (!uiErrorHandler.handle(it)) {
                    mvvmView.handleLoadError()
                }
            }
            viewModel.cardsEvents().observe(lifecycleOwner) {
                mvvmView.setCards(it)
            }
            viewModel.connectionErrorEvents().observe(lifecycleOwner) {
                if (!uiErrorHandler.handle(it)) {
                    mvvmView.showConnectionErrorDialog()
                }
            }
            viewModel.signInEvents().observe(lifecycleOwner) {
                mvvmView.finishAndOpenSignIn()
            }
        }

        /**
         * The card type's display name is looked up through cardTypeDictionary, and the mask text
         * comes from a string resource.
         */
        private fun PaymentCard.buildMaskedCardLabel(context: Context): String {
            return joinCardLabel(
                cardType = context.getString(cardTypeDictionary.nameRes(type)),
                cardLastDigits = lastDigits,
                cardNumbersMask = context.getString(R.string.card_numbers_mask),
            )
        }

        /**
         * With type "Visa", mask M and digits "4321", this returns "Visa M 4321". A blank type
         * drops both the name and its space, giving "M 4321".
         */
        private fun joinCardLabel(cardType: String, cardLastDigits: String, cardNumbersMask: String): String {
            return buildString {
                if (cardType.isNotBlank()) {
                    append(cardType)
                    append(" ")
                }

                append(cardNumbersMask)
                append(" ")
                append(cardLastDigits)
            }
        }
    }
}
