/*
 * Defines an Exception whose only state is an optional wrapped cause, defaulting to none.
 */
package com.belvarix.payment.cards

class CardsNotFetchedException(cause: Throwable? = null) : Exception(cause) {}
