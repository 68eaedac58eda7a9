package upsellconfig

import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchaseConfig
import com.belvarix.feature.cwc.ui.upselling.purchase.android.UpsellingPurchaseConfigParcelable
import subscriptionparcels.Price

/**
 * Maps an upsell purchase config from its parcel form to its domain form.
 */
object UpsellingPurchaseConfigMapper {

    fun toUpsellingPurchaseConfig(purchaseConfig: UpsellingPurchaseConfigParcelable) = UpsellingPurchaseConfig(
        siteId = purchaseConfig.siteId,
        articleNo = purchaseConfig.articleNo,
        price = Price.toDomain(purchaseConfig.price)
    )

}
