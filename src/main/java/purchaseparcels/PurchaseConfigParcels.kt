package purchaseparcels

import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchaseConfig
import com.belvarix.feature.cwc.ui.upselling.purchase.android.UpsellingPurchaseConfigParcelable
import subscriptionparcels.Price
import upsellconfig.UpsellingPurchaseConfigMapper

/** Parcel form of an upsell purchase config, as fragment arguments carry it. */
fun UpsellingPurchaseConfig.toParcelable() = UpsellingPurchaseConfigParcelable(siteId, articleNo, Price.toParcel(price))

fun UpsellingPurchaseConfigParcelable.toDomain() = UpsellingPurchaseConfigMapper.toUpsellingPurchaseConfig(this)
