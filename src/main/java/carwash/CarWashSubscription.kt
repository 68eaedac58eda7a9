/*
 * Plain holder of a subscription's plan, paying card, payment dates and optional contact details,
 * read through accessor functions rather than properties. The dates are kept as the strings given,
 * without parsing, and may be null. The contact fields default to null when not passed.
 */
package carwash

/** A car-wash subscription the back end registered after its first payment: the plan, the paying card and the dates. */
class CarWashSubscription(
    private val planName: String,
    private val card: Card,
    private val initialPaymentDate: String?,
    private val nextPaymentDate: String?,
    private val cardHolderName: String? = null,
    private val firstName: String? = null,
    private val lastName: String? = null,
    private val phone: String? = null,
) {
    /** The paying card as the receipt shows it. */
    class Card(
        private val type: String,
        private val displayName: String,
        private val cardNumbers: String,
        private val expiryDate: String,
    ) {
        /**
         * The card's fields are all required, non-null strings.
         */
        fun type() = type
        fun displayName() = displayName
        fun cardNumbers() = cardNumbers
        fun expiryDate() = expiryDate
    }

    fun planName() = planName
    fun card() = card
    fun initialPaymentDate() = initialPaymentDate
    fun nextPaymentDate() = nextPaymentDate
    fun cardHolderName() = cardHolderName
    fun firstName() = firstName
    fun lastName() = lastName
    fun phone() = phone
}
