package com.belvarix.pelnotro.api

/** One HTTP header that an interceptor adds to every request. */
data class Header(val name: String, val value: String)
