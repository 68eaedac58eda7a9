/*
 * Gives the two outcomes of a card token removal: succeeded or failed.
 */
package com.belvarix.pelnotro.feature.user.api.model

enum class RemoveCardTokenStatus {
    SUCCEEDED, FAILED
}
