/*
 * Contract for handling a back press, reporting the outcome as a Boolean.
 */
package com.belvarix.util

interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
