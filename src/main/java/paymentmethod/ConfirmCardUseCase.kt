package paymentmethod

import javax.inject.Inject

/** The manage screen's card confirmation; the screen confirms nothing of its own yet. */
class ConfirmCardUseCase @Inject constructor()
