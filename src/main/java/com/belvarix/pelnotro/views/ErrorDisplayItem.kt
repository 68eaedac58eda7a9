/*
 * Holds an error dialog's content: each text is either a literal string or a string resource (0
 * meaning none), plus optional OK, cancel and dismiss callbacks.
 */
package com.belvarix.pelnotro.views

import androidx.annotation.StringRes
import com.dorronex.android.R

data class ErrorDisplayItem(
        @StringRes val titleRes: Int = 0,
        val title: String? = null,
        @StringRes val messageRes: Int = 0,
        val message: String? = null,
        val ok: String? = null,
        @StringRes val okRes: Int = R.string.button_ok,
        val okAction: (() -> Unit)? = null,
        @StringRes val cancelRes: Int = 0,
        val cancelAction: (() -> Unit)? = null,
        val dismissAction: (() -> Unit)? = null,
        val cancelable: Boolean = true
)
