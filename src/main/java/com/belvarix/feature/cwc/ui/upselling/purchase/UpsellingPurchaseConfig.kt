/*
 * Holds the site id, article number and plan price for an upsell purchase.
 */
package com.belvarix.feature.cwc.ui.upselling.purchase

import planpricing.PlanPrice

data class UpsellingPurchaseConfig(
    val siteId: Long,
    val articleNo: String,
    val price: PlanPrice
)
