/*
 * Takes one car-wash consumption payment through its steps. init marks it prepared, createOrder
 * asks the creator for an order and keeps its id, verify checks that id with the verifier, and
 * authorize only raises its event. Progress, status, request and result sit in one immutable State
 * that each step swaps for a copy, and the state property turns it into JSON and back. verify
 * needs a successful createOrder first.
 */
package com.belvarix.feature.cwc.payment

import com.dorronex.commons.proguard.Keep
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.payment.Payment
import com.belvarix.payment.TaskedPayment
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

import io.reactivex.disposables.Disposable

class CwsConsumptionPayment
(request: Request,
 private val orderCreator: CwsConsumptionOrderCreator,
 private val orderVerifier: CwsConsumptionOrderVerifier
) :
        TaskedPayment() {

    // Unknown properties are ignored, so stored JSON with extra fields still reads back; the
    // Kotlin module lets Jackson build the data classes.
    private val mapper = ObjectMapper()
            .registerKotlinModule()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    private var mState = State(Payment.Progress.NEW, Payment.Status.NEW, request)
    private val mObservers = mutableSetOf<Payment.Observer>()

    // Holds the latest create or verify subscription; clear disposes it, so a pending reply no
    // longer updates mState.
    private var disposable: Disposable? = null

    override fun clear() {
        disposable?.dispose()
    }

    // Null until createOrder succeeds, then the order id from the creator.
    override val processId: String?
        get() = mState.result?.id

    override val progress: Payment.Progress
        get() = mState.progress

    override var state: String?
        get() = mapper.writeValueAsString(mState)
        set(value) {
            // Replaces the whole state, request and result included; if readValue throws on bad
            // JSON, mState is left unchanged.
            mState = mapper.readValue(value, object : TypeReference<CwsConsumptionPayment.State>(){})
        }

    override val status: Payment.Status?
        get() = mState.status

    override fun observers(): MutableSet<Payment.Observer> = mObservers

    override fun createOrder() {
        beginTask()

        // Drops any earlier call still running, so only the newest reply writes mState.
        disposable?.dispose()
        // On success the result is stored and progress and status become CREATED; on error mState
        // stays as it was and only the error is sent.
        disposable = orderCreator.create(mState.request).subscribe({ result ->
            mState = mState.copy(progress = Payment.Progress.CREATED,
                    status = Payment.Status.CREATED, result = result)
            endTask { it.onCreateOrder.onEvent(this) }
        }, { error -> endTask { it.onCreateOrder.onError(this, error) } })
    }

    override fun init() {
        beginTask()
        mState = mState.copy(progress = Payment.Progress.PREPARED)
        endTask { it.onInit.onEvent(this) }
    }

    override fun verify() {
        beginTask()

        // With no created order this throws IllegalStateException before the verifier is called.
        val orderId = mState.result?.id
                ?: throw IllegalStateException("Oder not created")

        disposable?.dispose()
        // Both outcomes set progress to VERIFIED; only status tells AUTHORIZED from ERROR, so
        // callers must check status.
        disposable = orderVerifier.verify(orderId).subscribe ({
            mState = mState.copy(progress = Payment.Progress.VERIFIED,
                    status = Payment.Status.AUTHORIZED)
            endTask { it.onVerify.onEvent(this) }
        }, { error ->
            mState = mState.copy(progress = Payment.Progress.VERIFIED,
                    status = Payment.Status.ERROR)
            endTask { it.onVerify.onError(this, error) } })
    }

    override fun authorize() {
        beginTask()
        // No call is made and mState does not change; the authorize event is raised at once.
        endTask { it.onAuthorize.onEvent(this) }
    }

    // This is what the state property stores; result stays null until createOrder succeeds.
    @Keep
    private data class State(val progress: Payment.Progress,
                             val status: Payment.Status,
                             val request: Request,
                             val result: Result? = null)

    // Passed as is to the order creator and kept in State, so it is restored with it;
    // upsellPurchaseProcessId may be null.
    @Keep
    data class Request(val articleNo: String,
                       val siteId: Long,
                       val userLocationDuringCarWash: StayInOutChoice,
                       val upsellPurchaseProcessId: String?)

    @Keep
    data class Result(val id: String)
}
