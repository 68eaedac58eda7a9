/*
 * Parses JSON text into a CarwashPurchaseBundle. Each call builds a fresh Jackson mapper that maps
 * to Kotlin constructors and ignores unknown properties.
 */
package com.belvarix.carwash

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

fun String.createCarwashPurchaseBundle(): CarwashPurchaseBundle {
    return ObjectMapper()
        .registerKotlinModule()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .apply {
            // Default typing expects type info for polymorphic values. Only subtypes whose class
            // names start with com.belvarix. are accepted; others fail deserialization.
            activateDefaultTyping(
                BasicPolymorphicTypeValidator.builder()
                    .allowIfSubType("com.belvarix.")
                    .build()
            )
        }
        .readValue(this)
}
