/*
 * Pairs the card token removal status with a failure reason that may be null.
 */
package com.belvarix.pelnotro.feature.user.api.model

class RemoveCardTokenResponse(val status: RemoveCardTokenStatus, val reason: RemoveCardTokenFailedReason?)
