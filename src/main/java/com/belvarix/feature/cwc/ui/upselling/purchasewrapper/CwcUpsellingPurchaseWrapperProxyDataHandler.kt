/*
 * Turns the opaque proxy data held by the wrapper fragment into the config that the upselling
 * purchase fragment is built from.
 */
package com.belvarix.feature.cwc.ui.upselling.purchasewrapper

import android.os.Parcelable

import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchaseConfig

interface CwcUpsellingPurchaseWrapperProxyDataHandler {

    fun getUpsellingPurchaseConfig(proxyData: Parcelable): UpsellingPurchaseConfig

}
