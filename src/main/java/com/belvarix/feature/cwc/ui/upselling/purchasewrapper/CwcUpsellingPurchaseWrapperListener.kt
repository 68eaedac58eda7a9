/*
 * Callback contract that reports an upselling purchase as done, with the proxy data and a purchase
 * id, or as failed, with the error.
 */
package com.belvarix.feature.cwc.ui.upselling.purchasewrapper

import android.os.Parcelable

interface CwcUpsellingPurchaseWrapperListener {

    fun onUpsellingPurchaseSuccess(proxyData: Parcelable, purchaseID: String)

    fun onUpsellingPurchaseFailure(error: Throwable)

}
