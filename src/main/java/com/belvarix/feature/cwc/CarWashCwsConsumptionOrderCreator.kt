/*
 * Creates a subscription-paid car wash order. The incoming CwsConsumptionPayment.Request is copied
 * into RequestParams, together with the fixed SUBSCRIPTION selector and the device id given at
 * construction, and sent through CarWashPaymentService. The raw response body is then parsed by a
 * shared Jackson reader into CwsConsumptionPayment.Result.
 */
package com.belvarix.feature.cwc

import com.dorronex.commons.proguard.Keep
import com.belvarix.carwash.api.CarWashPaymentService
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.payment.CwsConsumptionOrderCreator
import com.belvarix.feature.cwc.payment.CwsConsumptionPayment
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.ObjectReader
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

import io.reactivex.Single

import okhttp3.ResponseBody

class CarWashCwsConsumptionOrderCreator(
    private val carWashService: CarWashPaymentService,
    private val deviceId: String
) : CwsConsumptionOrderCreator {

    /**
     * Built once and reused for every response. Unknown JSON fields are ignored rather than
     * failing, and the Kotlin module lets Jackson fill data-class constructors.
     */
    private val reader: ObjectReader =
        ObjectMapper()
            .registerKotlinModule()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .readerFor(CwsConsumptionPayment.Result::class.java)

    /**
     * singleOrError makes the Single fail unless exactly one response is emitted. An exception
     * thrown while parsing in parseResult also surfaces as the Single's error.
     */
    override fun create(orderParams: CwsConsumptionPayment.Request): Single<CwsConsumptionPayment.Result> =
        carWashService.createPaymentOrder(
            RequestParams(
                siteId = orderParams.siteId,
                pspSelector = PSP_SELECTOR_SUBSCRIPTION,
                mobileDeviceId = deviceId,
                articleNo = orderParams.articleNo,
                userLocationDuringCarwash = orderParams.userLocationDuringCarWash,
                upsellPurchaseProcessId = orderParams.upsellPurchaseProcessId
            )
        )
            .map(::parseResult)
            .singleOrError()

    @Keep
    private data class RequestParams(
        val siteId: Long,
        val pspSelector: String,
        val mobileDeviceId: String,
        val articleNo: String,
        val userLocationDuringCarwash: StayInOutChoice,
        val upsellPurchaseProcessId: String?
    )
    /**
     * string() reads the whole body into memory and closes it, so the body cannot be read a second
     * time.
     */
    private fun parseResult(responseBody: ResponseBody): CwsConsumptionPayment.Result =
        responseBody
            .string()
            .let {
                reader.readValue(it)
            }

    companion object {
        private const val PSP_SELECTOR_SUBSCRIPTION = "SUBSCRIPTION"
    }
}
