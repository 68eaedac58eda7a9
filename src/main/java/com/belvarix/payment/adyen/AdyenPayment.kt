/*
 * Runs one payment through Adyen Checkout in four steps: init, createOrder, authorize, then
 * verify. Each step reads what the previous one stored in the shared State: init stores the order
 * request parameters, createOrder stores the server's response, authorize stores the checkout
 * result payload, and verify sends that payload back. Each step brackets its work with beginTask
 * and endTask and reports success or error to the observers. Progress moves NEW, PREPARED,
 * CREATED, STARTED, VERIFIED. The whole State can be saved and restored as JSON through the state
 * property.
 */
package com.belvarix.payment.adyen

import android.app.Activity
import android.content.Intent

import paymenterrors.CancelException
import paymenterrors.UnknownPaymentException

import com.adyen.checkout.core.CheckoutException
import com.adyen.checkout.core.PaymentMethodHandler
import com.adyen.checkout.core.StartPaymentParameters
import com.adyen.checkout.core.handler.StartPaymentParametersHandler
import com.adyen.checkout.ui.CheckoutSetupParameters
import com.adyen.checkout.ui.internal.common.model.CheckoutMethodsModel
import com.adyen.checkout.ui.internal.common.model.b_2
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
import com.priretia.payment.util.ActivityResultHelper
import com.lanriria.rx.Result

import com.lanriria.rx.ErrorResult
import com.lanriria.rx.SuccessResult

import com.adyen.checkout.ui.CheckoutController
import com.adyen.checkout.ui.CheckoutSetupParametersHandler

open class AdyenPayment constructor(
        private val activity: Activity?,
        private val activityResultHelper: ActivityResultHelper,
        private val createOrderBroker: PaymentOrderable,
        private val verifyOrderBroker: PaymentVerifable,
        internal val deviceId: String) : TaskedPayment() {

    /**
     * Disabling FAIL_ON_UNKNOWN_PROPERTIES lets extra JSON fields in the order response or in a
     * restored state string be ignored, not rejected. The Kotlin module lets Jackson build the
     * Kotlin parameter classes through their constructors.
     */
    private val mapper = ObjectMapper()
            .registerKotlinModule()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    /**
     * Everything the steps hand to each other lives here, so replacing it through the state setter
     * moves the payment to the restored step.
     */
    private var mState: State = State()
    private val mObservers: MutableSet<Payment.Observer> = mutableSetOf()

    /**
     * Returns the live set, so observers added by callers are the ones the steps report to.
     */
    override fun observers(): MutableSet<Payment.Observer> {
        return mObservers
    }

    companion object {
        const val REQUEST_CODE_CHECKOUT = 1001
    }

    /**
     * Mutable record of the payment's step; the nullable fields stay null until the step that
     * fills them has run.
     */
    private class State constructor(
            var progress: Payment.Progress = Payment.Progress.NEW,
            var status: Payment.Status = Payment.Status.NEW,
            var createOrderRequestParams: AdyenCreateOrderRequestParams? = null,
            var createOrderResponseParams: AdyenCreateOrderResponseParams? = null,
            var paymentResultPayload: String? = null
    )

    /**
     * Needs a prior successful createOrder, since the response's paymentSession is read with !!.
     */
    override fun authorize() {

        beginTask()

        synchronized(this) {

            // The subscription is made before startPayment, so it is already listening when the
            // checkout activity returns. Only results with REQUEST_CODE_CHECKOUT pass, and take(1)
            // handles just the first one.
            activityResultHelper.resultObservable
                    .filter { it.requestCode == REQUEST_CODE_CHECKOUT }
                    .take(1)
                    .map { getPaymentResult(it.requestCode, it.resultCode, it.data) }
                    .subscribe { result ->

                        if (result is SuccessResult<*>) {

                            mState.progress = Payment.Progress.STARTED
                            endTask { it.onAuthorize.onEvent(this) }

                        } else if (result is ErrorResult<*>) {

                            endAuthorizeWithError(result.error)

                        }

                    }

            startPayment(mState.createOrderResponseParams!!.paymentSession)

        }

    }

    /**
     * Needs init to have filled createOrderRequestParams, which is read with !!.
     */
    override fun createOrder() {

        beginTask()

        synchronized(this) {

            createOrderBroker
                    .createOrder(mState.createOrderRequestParams!!)
                    .subscribe({

                        val json = it.string()

                        // The response body is parsed into the response parameters; its id later
                        // becomes processId and its paymentSession feeds authorize.
                        mState.createOrderResponseParams = mapper
                                .readerFor(AdyenCreateOrderResponseParams::class.java)
                                .readValue(json)

                        mState.status = Payment.Status.CREATED
                        mState.progress = Payment.Progress.CREATED

                        endTask { it.onCreateOrder.onEvent(this) }

                    }, { error ->

                        endTask { it.onCreateOrder.onError(this, error) }

                    })

        }

    }

    /**
     * Returns whatever call() yields for this session, with the flag passed as true; the result
     * may be null.
     */
    fun getCheckoutMethodsModel(activity: Activity, startPaymentParameters: StartPaymentParameters): CheckoutMethodsModel? {

        val filterPayPal = true

        return b_2(activity.application, startPaymentParameters.paymentSession, filterPayPal).call()
    }

    /**
     * If exactly one payment method is offered, that method's handler is used directly. For any
     * other count, or a null model, or a null handler, the general checkout handler is used. For
     * example, 3 methods gives the checkout handler.
     */
    open fun getPaymentMethodHandler(activity: Activity, startPaymentParameters: StartPaymentParameters): PaymentMethodHandler {

        val methodsModel = getCheckoutMethodsModel(activity, startPaymentParameters)
        var result: PaymentMethodHandler? = null

        if (methodsModel != null && methodsModel.methods.size == 1)
            result = CheckoutController.getPaymentMethodHandler(activity, startPaymentParameters.paymentReference, methodsModel.methods[0].paymentMethod)

        if (result === null)
            result = CheckoutController.getCheckoutHandler(startPaymentParameters)

        return result

    }

    /**
     * The parameters are set only inside onRequestPaymentSession. If that callback has not run by
     * the time startPayment returns, the method throws UninitializedPropertyAccessException
     * instead of returning.
     */
    private fun getCreateOrderRequestParams(activity: Activity): AdyenCreateOrderRequestParams {

        var params: AdyenCreateOrderRequestParams? = null

        CheckoutController.startPayment(activity, object : CheckoutSetupParametersHandler {
            override fun onRequestPaymentSession(checkoutSetupParameters: CheckoutSetupParameters) {
                // The request carries the fixed provider tag "ADYEN", the device id, and the
                // returnUrl and sdkToken from the checkout setup.
                params = AdyenCreateOrderRequestParams(
                        "ADYEN",
                        deviceId,
                        checkoutSetupParameters.returnUrl,
                        checkoutSetupParameters.sdkToken)
            }

            override fun onError(error: CheckoutException) {
                throw error as Throwable
            }

        })

        return params ?: throw UninitializedPropertyAccessException("params")

    }

    /**
     * Any exception from building the request, including a null activity, goes to the observers
     * through onInit.onError, and progress stays unchanged.
     */
    override fun init() {

        beginTask()

        synchronized(this) {
            try {

                mState.createOrderRequestParams = getCreateOrderRequestParams(activity!!)
                mState.progress = Payment.Progress.PREPARED

                endTask { it.onInit.onEvent(this) }

            } catch (e: Exception) {
                endTask { it.onInit.onError(this, e) }
            }
        }

    }


    /**
     * Needs createOrder for the order id and a successful authorize for paymentResultPayload; both
     * are read with !!.
     */
    override fun verify() {

        beginTask()

        synchronized(this) {

            verifyOrderBroker
                    .verifyOrder(mState.createOrderResponseParams!!.id,
                            AdyenVerifyOrderOutParams(verificationPayload = mState.paymentResultPayload!!))
                    .subscribe({

                        // All three outcomes set progress to VERIFIED. Only AUTHORIZED sets status
                        // AUTHORIZED. Any other status, or a failed request, sets status ERROR.
                        if (it.status == PaymentVerificationStatus.AUTHORIZED) {

                            mState.status = Payment.Status.AUTHORIZED
                            mState.progress = Payment.Progress.VERIFIED

                            endTask { observer -> observer.onVerify.onEvent(this) }

                        } else {

                            mState.status = Payment.Status.ERROR
                            mState.progress = Payment.Progress.VERIFIED

                            endTask { observer -> observer.onVerify.onError(this, it.reason.toPaymentException()) }

                        }

                    }, { error ->

                        mState.status = Payment.Status.ERROR
                        mState.progress = Payment.Progress.VERIFIED

                        endTask { it.onVerify.onError(this, error) }

                    })

        }

    }

    /**
     * RESULT_CANCELED maps to CancelException. RESULT_OK and RESULT_FIRST_USER both read the
     * payment result. Any other result code or request code yields UnknownPaymentException.
     */
    private fun getPaymentResult(requestCode: Int, resultCode: Int, data: Intent?): Result<Any?> {

        when (requestCode) {
            REQUEST_CODE_CHECKOUT -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED ->
                        return ErrorResult(CancelException())
                    Activity.RESULT_OK,
                    Activity.RESULT_FIRST_USER -> {
                        // The payload is stored in state here because verify reads it later; a
                        // missing result in data produces an ErrorResult.
                        val paymentResult = PaymentMethodHandler.Util.getPaymentResult(data)
                                ?: return ErrorResult(UnknownPaymentException())
                        mState.paymentResultPayload = paymentResult.payload
                        return SuccessResult(mState.paymentResultPayload)
                    }
                    else -> return ErrorResult(UnknownPaymentException())
                }
            }
            else -> return ErrorResult(UnknownPaymentException())
        }
    }

    /**
     * On failure progress is still set to STARTED, so it matches a successful authorize while
     * status marks the error.
     */
    private fun endAuthorizeWithError(error: Throwable) {
        mState.progress = Payment.Progress.STARTED
        mState.status = Payment.Status.ERROR
        endTask { it.onAuthorize.onError(this, error) }
    }

    /**
     * onPaymentInitialized launches the chosen handler with REQUEST_CODE_CHECKOUT, so its result
     * reaches the filter in authorize. A checkout error ends authorize directly.
     */
    private fun createStartPaymentParametersHandler(activity: Activity) : StartPaymentParametersHandler = object : StartPaymentParametersHandler {

        override fun onPaymentInitialized(startPaymentParameters: StartPaymentParameters) {

            val paymentMethodHandler =
                    getPaymentMethodHandler(activity, startPaymentParameters)

            paymentMethodHandler.handlePaymentMethodDetails(activity, REQUEST_CODE_CHECKOUT)

        }

        override fun onError(checkoutException: CheckoutException) {
            endAuthorizeWithError(checkoutException)
        }

    }

    /**
     * With a null activity nothing is started. Otherwise the session response is handled on the
     * activity's UI thread.
     */
    private fun startPayment(paymentSession: String) {

        activity?.let { activity ->

            activity.runOnUiThread {

                val startPaymentParametersHandler =
                        createStartPaymentParametersHandler(activity)

                CheckoutController.handlePaymentSessionResponse(activity, paymentSession, startPaymentParametersHandler)

            }

        }

    }

    /**
     * Null until createOrder has parsed a response.
     */
    override val processId: String?
        get() = mState.createOrderResponseParams?.id
    override val progress: Payment.Progress
        get() = mState.progress
    /**
     * Reading serializes the whole State to JSON; writing replaces State with one parsed from that
     * JSON.
     */
    override var state: String?
        get() = mapper.writeValueAsString(mState)
        set(value) {
            mState = mapper.readValue(value, object : TypeReference<State>() {})
        }
    override val status: Payment.Status
        get() = mState.status

}
