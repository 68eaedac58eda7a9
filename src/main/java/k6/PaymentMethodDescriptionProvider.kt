package k6

import javax.inject.Inject

/**
 * Describes payment methods on the paid-upgrade screen; the screen holds it but reads nothing from it yet.
 */
class PaymentMethodDescriptionProvider @Inject constructor()
