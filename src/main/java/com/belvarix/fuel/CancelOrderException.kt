package com.belvarix.fuel

/**
 * Cancelling the fuel order failed; like UnlockPumpException it carries no message or cause.
 */
class CancelOrderException : Exception()
