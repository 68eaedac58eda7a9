package com.belvarix.pelnotro.models

import vq.c_2

/**
 * cardName is serialized under the name "cardType"; the two URIs keep their own names.
 */
data class AddCardRequestModel(
    @c_2("cardType") val cardName: String,
    val successUri: String,
    val failureUri: String
)
