/*
 * Exception without a cause, reported by both error-tracking payment repositories in this package.
 */
package com.belvarix.pelnotro.feature.user.api

internal class PaymentMethodsFetchFailedException : Exception()
