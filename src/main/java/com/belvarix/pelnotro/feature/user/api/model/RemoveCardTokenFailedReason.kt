/*
 * Lists the only reason a card token removal can report for failing.
 */
package com.belvarix.pelnotro.feature.user.api.model

enum class RemoveCardTokenFailedReason {
    REJECTED_BY_PSP
}
