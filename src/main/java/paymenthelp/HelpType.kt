/*
 * Selects which title and text PaymentHelpView shows; FUEL is its default.
 */
package paymenthelp

/** What a payment help screen explains: paying for fuel or for a car wash. */
enum class HelpType {
    FUEL,
    CAR_WASH
}
