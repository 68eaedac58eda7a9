package com.belvarix.payment

import com.fasterxml.jackson.annotation.JsonUnwrapped

/**
 * add payment params to any of existing order request models.
 */
internal data class CreateOrderRequest(@JsonUnwrapped val order: Any,
                                       @JsonUnwrapped val payment: Any)
