package com.belvarix.fuel

/**
 * Raised when cancelling a fuelling that already runs fails; the purchase stays resumable.
 */
class CancelFuelingException(cause: Throwable?) : Exception(cause)

/**
 * Wraps the failure of a cancel-fuelling request.
 */
fun Throwable.toCancelFuelingException(): CancelFuelingException = CancelFuelingException(this)
