package com.belvarix.pelnotro.utils

/** A screen part that handles the back key itself before its activity does. */
interface BackPressHandler {

    /** Returns true when the back press was handled, so the activity does nothing more. */
    fun onBackPressed(): Boolean
}
