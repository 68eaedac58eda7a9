package paymentmethod

import javax.inject.Inject

/** Reads a payment method's token for the manage screen; the screen reads none of its own yet. */
class PaymentMethodTokenExtractor @Inject constructor()
