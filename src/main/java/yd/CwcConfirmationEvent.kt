/*
 * Commands for the confirmation screen: the objects carry nothing, while the data classes carry
 * the terms groups to add or the result of a PayFull or PayLess confirmation.
 */
package yd

import cardsummary.CardSummary

/** What the confirmation screen is told to do. */
sealed class CwcConfirmationEvent {
    object AddCardRequested : CwcConfirmationEvent()
    object ErrorShown : CwcConfirmationEvent()
    object ShowDialog : CwcConfirmationEvent()
    object ShowPayFull : CwcConfirmationEvent()
    object ShowPayLess : CwcConfirmationEvent()
    data class TacsToAdd(val tacGroups: List<CardSummary>) : CwcConfirmationEvent()
    data class PayFullConfirmed(val result: PayFullConfirmationResult) : CwcConfirmationEvent()
    data class PayLessConfirmed(val result: PayLessConfirmationResult) : CwcConfirmationEvent()
}
