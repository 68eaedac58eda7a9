/*
 * Builds an AlertDialog from an ErrorDisplayItem. For each text it prefers the literal string over
 * the resource id and adds only the parts that are set.
 */
@file:JvmName("ErrorDisplayItemKt")

package com.belvarix.pelnotro.views

import android.content.Context
import androidx.appcompat.app.AlertDialog

fun ErrorDisplayItem.toAlertDialog(context: Context): AlertDialog {
        var builder = AlertDialog.Builder(context)
        // A non-null title wins even when titleRes is also set. With neither set, the dialog has
        // no title.
        if (title != null) {
                builder.setTitle(title)
        } else if (titleRes != 0) {
                builder.setTitle(titleRes)
        }

        if (message != null) {
                builder.setMessage(message)
        } else if (messageRes != 0) {
                builder.setMessage(messageRes)
        }

        builder.setCancelable(cancelable)

        // A positive button is always added. When no literal label is given it uses okRes, which
        // defaults to the OK string.
        if (ok != null) {
                builder.setPositiveButton(ok) { _, _ -> okAction?.invoke() }
        } else {
                builder.setPositiveButton(okRes) { _, _ -> okAction?.invoke() }
        }

        // The negative button appears only when cancelRes is non-zero. Setting cancelAction alone
        // adds no button.
        if (cancelRes != 0) {
                builder.setNegativeButton(cancelRes) { _, _ -> cancelAction?.invoke() }
        }

        if (dismissAction != null) {
                builder.setOnDismissListener { dismissAction.invoke() }
        }

        return builder.create()
}
