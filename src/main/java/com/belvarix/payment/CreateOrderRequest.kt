package com.belvarix.payment

import com.fasterxml.jackson.annotation.JsonUnwrapped
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * add payment params to any of existing order request models.
 * A service whose Gson writes the body writes it as Jackson does, so its annotations hold there too.
 */
@JsonAdapter(CreateOrderRequest.GsonWriter::class)
internal data class CreateOrderRequest(@JsonUnwrapped val order: Any,
                                       @JsonUnwrapped val payment: Any) {

    /** Writes the request with Jackson: one flat object, the params' JSON names; an order with no params adds nothing. */
    class GsonWriter : TypeAdapter<CreateOrderRequest>() {
        private val mapper = ObjectMapper().registerKotlinModule().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)

        override fun write(out: JsonWriter, value: CreateOrderRequest) {
            out.jsonValue(mapper.writeValueAsString(value))
        }

        override fun read(reader: JsonReader): CreateOrderRequest = throw UnsupportedOperationException("only sent")
    }
}
