package sa

/** What the card issuer's 3-D Secure 1 page returns: the merchant data (MD) and the payer authentication response (PaRes). */
data class PaymentAuthResult(val md: String, val paRes: String)
