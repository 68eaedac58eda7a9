/*
 * Three states: a singleton for loading and data classes for loaded cards and errors. Being
 * abstract rather than sealed, a when over it needs an else branch.
 */
package paymentcards

import com.belvarix.payment.cards.PaymentCard

/**
 * What the payment cards screen shows: loading, the user's cards, or the failure to load them.
 */
abstract class PaymentCardsState {

    object LoadingState : PaymentCardsState()

    data class LoadedState(val cards: List<PaymentCard>) : PaymentCardsState()

    data class ErrorState(val throwable: Throwable) : PaymentCardsState()
}
