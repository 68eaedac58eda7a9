/*
 * Provides the card list fragment's view models, adapter and items factory, and adds a lifecycle
 * observer to an injected set. Both view models are cached in fields, so the fragment and the
 * observer injected from the same module instance share them. The observer's start and destroy
 * hooks then load and clear those shared instances.
 */
package modules

import addcard.AddCardViewModel
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.belvarix.pelnotro.api.extra.ExtraCardsService
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import com.belvarix.pelnotro.feature.extra.loyaltyflow.loyalitycards.LoyaltyCardFragment
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import loyaltycardlist.LoyaltyCardAdapter
import loyaltycardlist.LoyaltyCardItemsFactory
import loyaltycards.LoyaltyCardViewModel

/**
 * The card list screen's bindings: its view models on the club's services, the list's adapter and
 * the observer that loads the cards each time [fragment] starts.
 */
@Module
class LoyaltyCardsModule(private val fragment: LoyaltyCardFragment) {

    /**
     * Null until first requested, after which the field pins the instance for this module's
     * lifetime; for example, two calls return one view model built on one service.
     */
    private var loyaltyCardViewModel: LoyaltyCardViewModel? = null
    private var addCardViewModel: AddCardViewModel? = null

    @Provides
    fun loyaltyCardViewModel(context: Context): LoyaltyCardViewModel =
        loyaltyCardViewModel ?: LoyaltyCardViewModel(createExtraService(context, ExtraService::class.java))
            .also { loyaltyCardViewModel = it }

    @Provides
    fun addCardViewModel(context: Context): AddCardViewModel =
        addCardViewModel ?: AddCardViewModel(createExtraService(context, ExtraCardsService::class.java))
            .also { addCardViewModel = it }

    @Provides
    fun loyaltyCardAdapter() = LoyaltyCardAdapter()

    @Provides
    fun loyaltyCardItemsFactory() = LoyaltyCardItemsFactory()

    /**
     * Joins a multibound Set<LifecycleObserver>, and the observer acts only once it is added to a
     * lifecycle.
     */
    @Provides @IntoSet
    fun cardsLoader(cards: LoyaltyCardViewModel, addCard: AddCardViewModel): LifecycleObserver =
        CardsLoader(cards, addCard)

    /** Loads the cards on each start (also after linking a card in the browser), releases on destroy. */
    private class CardsLoader(
        private val cards: LoyaltyCardViewModel,
        private val addCard: AddCardViewModel
    ) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() = cards.load()

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Both shared view models are cleared, because the loader received the module's cached
            // instances.
            cards.clear()
            addCard.clear()
        }
    }
}
