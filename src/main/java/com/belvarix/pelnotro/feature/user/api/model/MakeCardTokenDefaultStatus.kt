/*
 * Gives the two outcomes of a make-default card token call: succeeded or failed.
 */
package com.belvarix.pelnotro.feature.user.api.model

enum class MakeCardTokenDefaultStatus {
    SUCCEEDED, FAILED
}
