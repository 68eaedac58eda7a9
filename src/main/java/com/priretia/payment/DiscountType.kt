/*
 * Lists the discount kinds, each serialized by Gson under its own constant name.
 */
package com.priretia.payment

import com.google.gson.annotations.SerializedName

enum class DiscountType {
    @SerializedName("FLAT")
    FLAT,
    @SerializedName("EXTRA")
    EXTRA,
    @SerializedName("NO_DISCOUNT")
    NO_DISCOUNT
}
