package com.priretia.payment

import vq.c_2

/**
 * Each constant carries an annotation whose string repeats the constant's own name.
 */
enum class DiscountType {
    @c_2("FLAT")
    FLAT,
    @c_2("EXTRA")
    EXTRA,
    @c_2("NO_DISCOUNT")
    NO_DISCOUNT
}
