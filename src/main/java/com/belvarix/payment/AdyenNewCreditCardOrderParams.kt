package com.belvarix.payment

/**
 * No additional params required to create order for adding a new creditcard.
 */
class AdyenNewCreditCardOrderParams
