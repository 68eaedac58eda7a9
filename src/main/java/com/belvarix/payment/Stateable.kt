/*
 * Exposes state as a nullable string whose getter and setter declare Jackson's
 * JsonProcessingException.
 */
package com.belvarix.payment

import com.fasterxml.jackson.core.JsonProcessingException

interface Stateable {
    @get:Throws(JsonProcessingException::class)
    @set:Throws(JsonProcessingException::class)
    var state: String?
}
