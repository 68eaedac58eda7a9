/*
 * Carries a fuel purchase receipt whose amounts, litres and dates arrive as strings and are
 * converted each time a getter is called. The raw strings are private, so callers read typed
 * values only through these getters. Amounts go through ValueParsers.parseAmount and dates through
 * ValueParsers.parseDateTime. The companion constants supply the JSON key names to both the
 * Jackson and Gson annotations, so either library maps the same keys. Every constructor parameter
 * has a default, so an instance can be built with no arguments.
 */
package com.priretia.payment.fuel.api.response

import com.fasterxml.jackson.annotation.JsonProperty
import com.priretia.payment.DiscountType
import com.priretia.payment.api.DeliveryChannel

import parsing.ValueParsers

import java.math.BigDecimal

import org.joda.time.DateTime

import com.google.gson.annotations.SerializedName

class FuelReceipt(
        var orderId: String = "",
        @JsonProperty(MODIFIED) @SerializedName(MODIFIED) private var modifiedDateString: String? = null,
        @JsonProperty(TRANSACTION_DATE) @SerializedName(TRANSACTION_DATE) private var transactionDateString: String? = null,
        val transactionNumber: Int? = null,
        private var litres: String? = null,
        private var vatAmount: String? = null,
        private var totalAmountBeforeDiscount: String? = null,
        private var totalAmountAfterDiscount: String? = null,
        var discountType: DiscountType? = DiscountType.FLAT,
        private var discountAmount: String? = null,
        private var unitPriceBeforeDiscount: String? = null,
        var currency: String? = null,
        var productDisplayName: String? = null,
        var pumpId: Int? = null,
        var pspName: String? = null,
        @JsonProperty(DELIVERY_CHANNEL) @SerializedName(DELIVERY_CHANNEL) val deliveryChannel: DeliveryChannel = DeliveryChannel.URL,
        val paymentMethod: String? = null
)  {

    /**
     * Shared key names: "modified" fills modifiedDateString, "transactionDate" fills
     * transactionDateString, and "documentChannel" fills deliveryChannel, whose property name
     * differs from its key.
     */
    companion object {
        const val MODIFIED = "modified"
        const val TRANSACTION_DATE = "transactionDate"
        const val DELIVERY_CHANNEL = "documentChannel"
    }

    /**
     * Null litres gives 0f and "12.5" gives 12.5f; a non-numeric string makes toFloat throw
     * NumberFormatException.
     */
    fun getLitresValue(): Float {
        return litres?.toFloat() ?: 0f
    }

    /**
     * Each amount getter passes the raw string, which may be null, straight to
     * ValueParsers.parseAmount, so that parser alone decides the result for null or malformed
     * input.
     */
    fun getVatAmountValue(): BigDecimal {
        return ValueParsers.parseAmount(vatAmount)
    }

    fun getDiscountAmountValue(): BigDecimal {
        return ValueParsers.parseAmount(discountAmount)
    }

    fun getUnitPriceBeforeDiscountValue(): BigDecimal {
        return ValueParsers.parseAmount(unitPriceBeforeDiscount)
    }

    fun getTotalAmountBeforeDiscountValue(): BigDecimal {
        return ValueParsers.parseAmount(totalAmountBeforeDiscount)
    }

    fun getTotalAmountAfterDiscountValue(): BigDecimal {
        return ValueParsers.parseAmount(totalAmountAfterDiscount)
    }

    /**
     * A null string returns null without calling the parser; otherwise the parser's result is
     * returned unchanged.
     */
    fun getModifiedDate(): org.joda.time.DateTime? {
        return modifiedDateString?.let {
            ValueParsers.parseDateTime(it, true)
        }
    }

    /**
     * Follows the same null handling and parser flag as getModifiedDate.
     */
    fun getTransactionDate(): org.joda.time.DateTime? {
        return transactionDateString?.let {
            ValueParsers.parseDateTime(it, true)
        }
    }
}
