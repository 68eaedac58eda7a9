/*
 * Holds a redirect response as plain strings: method, url, payment data and types, plus an
 * optional nested Data record.
 */
package com.priretia.payment.fuel.api.response

import com.dorronex.commons.proguard.Keep

@Keep
class RedirectShopperModel(
        val data: Data?,
        val method: String,
        val paymentData: String,
        val paymentMethodType: String,
        val type: String,
        val url: String
) {
    /**
     * Groups the md, paReq and termUrl strings; the outer data field may be null.
     */
    class Data(
            val md: String,
            val paReq: String,
            val termUrl: String
    )
}
