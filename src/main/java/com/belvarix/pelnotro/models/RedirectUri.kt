/*
 * Wraps a single redirect URI string as its own typed value.
 */
package com.belvarix.pelnotro.models

data class RedirectUri(val redirectUri: String)
