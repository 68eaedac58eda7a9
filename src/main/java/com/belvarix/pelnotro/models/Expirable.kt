/*
 * Contract for any item that can report the date on which it expires.
 */
package com.belvarix.pelnotro.models

import java.util.Date

interface Expirable {

    fun getExpirationDate(): Date
}
