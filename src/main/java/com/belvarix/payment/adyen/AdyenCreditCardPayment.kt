/*
 * Drives a card payment through fixed steps: init builds the create-order request, createOrder
 * sends it and parses the reply, authorize runs any shopper authentication the reply asks for, and
 * verify checks the outcome. All steps read and write one mutable State, whose progress and status
 * the public properties expose and which the state property turns to and from JSON. Each step
 * calls beginTask first and reports its result to observers through endTask, and each depends on
 * fields the step before it filled in.
 */
package com.belvarix.payment.adyen

import com.belvarix.payment.Payment
import com.belvarix.payment.PaymentOrderable
import com.belvarix.payment.PaymentVerifable
import com.belvarix.payment.TaskedPayment
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.priretia.payment.api.PaymentVerificationStatus
import com.priretia.payment.api.toPaymentException
import com.priretia.payment.fuel.api.response.AuthenticationModel

class AdyenCreditCardPayment(
        private val createOrderBroker: PaymentOrderable,
        private val verifyOrderBroker: PaymentVerifable,
        private val deviceId: String,
        private val returnUrl: String,
        private val cardToken: String,
        private val authorizer: AdyenAuthorizer) : TaskedPayment() {

    /**
     * Holds everything needed to resume a payment; it starts as NEW/NEW with no request or
     * response, and is replaced whole when state is assigned.
     */
    private class State(var progress: Payment.Progress = Payment.Progress.NEW,
                        var status: Payment.Status = Payment.Status.NEW,
                        var createOrderRequestParams: AdyenCreditCardCreateOrderRequestParams? = null,
                        var createOrderResponseParams: AdyenCreditCardCreateOrderResponseParams? = null)

    class AdyenCreditCardCreateOrderRequestParams(
            val pspSelector: String,
            val mobileDeviceId: String,
            val returnUrl: String,
            val cardToken: String
    )

    class AdyenCreditCardCreateOrderResponseParams(
            val id: String,
            val authentication: AuthenticationModel?
    )

    /**
     * Unknown properties are ignored, so extra fields in a create-order body or a stored state
     * string do not make parsing fail.
     */
    private val mapper = ObjectMapper().registerKotlinModule().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    private val mObservers = mutableSetOf<Payment.Observer>() // Used for context. Is not being stored
    private var mState = State()

    override fun init() {
        beginTask()
        synchronized(this) {
            try {
                // These params must be set before createOrder, which dereferences them with !!.
                mState.createOrderRequestParams = getCreateOrderRequestParams()
                mState.progress = Payment.Progress.PREPARED
                endTask { it.onInit.onEvent(this) }
            } catch (e: Exception) {
                endTask { it.onInit.onError(this, e) }
            }
        }
    }

    override fun createOrder() {
        beginTask()
        synchronized(this) {
            // On success the raw body is parsed into the response params, whose id then serves as
            // processId for authorize and verify.
            createOrderBroker.createOrder(mState.createOrderRequestParams!!).subscribe({ body ->
                mState.createOrderResponseParams = mapper
                        .readerFor(AdyenCreditCardCreateOrderResponseParams::class.java)
                        .readValue<AdyenCreditCardCreateOrderResponseParams>(body.string())
                mState.status = Payment.Status.CREATED
                mState.progress = Payment.Progress.CREATED
                endTask { it.onCreateOrder.onEvent(this) }
            }, { e ->
                endTask { it.onCreateOrder.onError(this, e) }
            })
        }
    }

    override fun authorize() {
        beginTask()
        synchronized(this) {
            // A missing response and a missing authentication model both map to Authenticated, so
            // the authorizer is skipped then.
            val authentication = mState.createOrderResponseParams?.authentication.toAuthentication()

            if (authentication == Authentication.Authenticated) {
                mState.progress = Payment.Progress.STARTED
                endTask { it.onAuthorize.onEvent(this) }
                // Authorize PSP
            } else authorizer.authorize(authentication, processId!!, {
                mState.progress = Payment.Progress.STARTED
                endTask { it.onAuthorize.onEvent(this) }
                // Authorize Error
            }, { e ->
                mState.progress = Payment.Progress.STARTED
                mState.status = Payment.Status.ERROR
                endTask { it.onAuthorize.onError(this, e) }
            })
        }
    }

    override fun verify() {
        beginTask()
        synchronized(this) {
            // TODO: Verification Payload object is missing
            verifyOrderBroker.verifyOrder(mState.createOrderResponseParams!!.id, Any()).subscribe({ response ->
                if (response.status == PaymentVerificationStatus.AUTHORIZED) {
                    mState.status = Payment.Status.AUTHORIZED
                    mState.progress = Payment.Progress.VERIFIED
                    endTask { it.onVerify.onEvent(this) }
                } else {
                    mState.status = Payment.Status.ERROR
                    mState.progress = Payment.Progress.VERIFIED
                    endTask { it.onVerify.onError(this, response.reason.toPaymentException()) }
                }
            }, { e ->
                mState.status = Payment.Status.ERROR
                mState.progress = Payment.Progress.VERIFIED
                endTask { it.onVerify.onError(this, e) }
            })
        }
    }

    /**
     * The PSP selector is fixed; the other three values come straight from the constructor.
     */
    private fun getCreateOrderRequestParams(): AdyenCreditCardCreateOrderRequestParams {
        return AdyenCreditCardCreateOrderRequestParams(
                "ADYEN",
                deviceId,
                returnUrl,
                cardToken
        )
    }

    override val processId: String?
        get() = mState.createOrderResponseParams?.id

    override val progress: Payment.Progress
        get() = mState.progress

    /**
     * Reading serialises the whole State to JSON; assigning such a string replaces mState,
     * restoring progress, status and both param objects.
     */
    override var state: String?
        get() = mapper.writeValueAsString(mState)
        set(value) {
            mState = mapper.readValue(value, object : TypeReference<State>() {})
        }

    override val status: Payment.Status
        get() = mState.status

    override fun observers(): MutableSet<Payment.Observer> {
        return mObservers
    }
}
