/*
 * Receives the article number, site id and non-null stay-in/out choice that CwsConsumeFragment
 * sends on confirmation.
 */
package com.belvarix.feature.cwc.ui.consume.ui

import com.belvarix.carwash.api.request.StayInOutChoice

fun interface OnCwsConsumeConfirmedAction {
    fun confirm(articleNo: String, siteId: Long, stayInOutChoice: StayInOutChoice)
}
