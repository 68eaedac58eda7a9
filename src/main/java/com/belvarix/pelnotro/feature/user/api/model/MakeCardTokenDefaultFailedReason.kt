/*
 * Lists the only reason a make-default card token call can report for failing.
 */
package com.belvarix.pelnotro.feature.user.api.model

enum class MakeCardTokenDefaultFailedReason {
    CARD_TOKEN_NOT_MATCHED
}
