/*
 * Marker interface for the loyalty availability check; it declares no members.
 */
package com.belvarix.pelnotro.feature.payment.loyalty

interface LoyaltyAvailabilityCheckUseCase
