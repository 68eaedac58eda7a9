/*
 * Contract of three calls: write a String, read a nullable String, and clear.
 */
package com.belvarix.util

interface Storage {
    fun write(value: String)
    fun read(): String?
    fun clear()
}
