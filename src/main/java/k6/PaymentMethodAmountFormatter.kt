package k6

import javax.inject.Inject

/**
 * Formats amounts beside payment methods on the paid-upgrade screen; the screen holds it but reads nothing from it yet.
 */
class PaymentMethodAmountFormatter @Inject constructor()
