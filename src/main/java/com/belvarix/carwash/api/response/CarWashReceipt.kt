/*
 * Holds a car wash receipt, keeping the date and amounts as raw strings that are parsed into
 * DateTime or BigDecimal only when a getter is called. Jackson maps the annotated properties.
 * toJson and fromJson go through Gson, which works on the fields directly and does not read the
 * Jackson annotations.
 */
package com.belvarix.carwash.api.response

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.Gson
import com.priretia.payment.DiscountType
import com.priretia.payment.api.DeliveryChannel
import parsing.ValueParsers
import org.joda.time.DateTime
import java.math.BigDecimal

class CarWashReceipt(
    @JsonProperty("orderId") var id: String = "",
    @JsonProperty("transactionDate") private var transactionDateString: String? = null,
    val transactionNumber: Int? = null,
    private var vatAmount: String? = null,
    private var totalAmount: String? = null,
    val discountType: DiscountType = DiscountType.FLAT,
    private var discountAmount: String? = null,
    private var initialAmount: String? = null,
    var currency: String? = null,
    var product: String? = null,
    var paymentMethodProvider: String? = null,
    var paymentMethod: String? = null,
    @JsonProperty("documentChannel") val deliveryChannel: DeliveryChannel = DeliveryChannel.URL,
    val subscriptionConsumptionType: String? = null
) {
    /**
     * Marked JsonIgnore so Jackson does not write the parsed date as an extra property next to the
     * raw transactionDate string; a null string returns null without calling the parser.
     */
    @JsonIgnore
    fun getTransactionDate(): DateTime? =
        transactionDateString?.let { ValueParsers.parseDateTime(it, true) }

    fun toJson(): String = Gson().toJson(this)

    @JsonIgnore
    fun getVatAmountValue(): BigDecimal? =
        ValueParsers.parseAmount(vatAmount)

    @JsonIgnore
    fun getTotalAmountValue(): BigDecimal? =
        ValueParsers.parseAmount(totalAmount)

    @JsonIgnore
    fun getDiscountAmountValue(): BigDecimal? =
        ValueParsers.parseAmount(discountAmount)

    @JsonIgnore
    fun getInitialAmountValue(): BigDecimal? =
        ValueParsers.parseAmount(initialAmount)

    companion object {
        // Gson fills fields by their Kotlin names, such as id and transactionDateString, not by
        // the JsonProperty names orderId or transactionDate.
        fun fromJson(json: String): CarWashReceipt = Gson()
            .fromJson(json, CarWashReceipt::class.java)

        const val CWS_CONSUMPTION_TYPE_UPSELL = "UPSELL"
        const val CWS_CONSUMPTION_TYPE_DOWNSELL = "DOWNSELL"
        const val CWS_CONSUMPTION_TYPE_REGULAR_WASH = "REGULAR_WASH"

    }
}
