/*
 * Exception type with no message or cause, distinguishable from others only by its class.
 */
package com.belvarix.fuel

class UnlockPumpException : Exception()
