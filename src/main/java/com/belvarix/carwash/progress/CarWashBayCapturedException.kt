/*
 * Wraps a cause in a distinct type that the start-service error handler checks for.
 */
package com.belvarix.carwash.progress

class CarWashBayCapturedException(throwable: Throwable) : Exception(throwable)
