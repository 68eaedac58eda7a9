/*
 * Pairs the make-default outcome status with a failure reason that may be null.
 */
package com.belvarix.pelnotro.feature.user.api.model

class MakeCardTokenDefaultResponse(val status: MakeCardTokenDefaultStatus, val reason: MakeCardTokenDefaultFailedReason?)
