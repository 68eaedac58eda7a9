package com.belvarix.fuel

/** Raised when the back end can no longer release a pump that was already authorised. */
class CannotDeauthorizePumpException(cause: Throwable? = null) : Exception(cause)
