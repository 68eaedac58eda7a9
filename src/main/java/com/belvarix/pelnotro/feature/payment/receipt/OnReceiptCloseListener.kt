/*
 * Lets the host leave the receipt when ReceiptMvvmView.close is called.
 */
package com.belvarix.pelnotro.feature.payment.receipt

/** The host of a receipt screen: told when the user closes the receipt. */
interface OnReceiptCloseListener {
    fun onReceiptClose()
}
