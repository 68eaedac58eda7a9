/*
 * Runs a MobilePay payment in steps. init checks that the app is installed and prepares the order
 * request. createOrder sends that request through the order broker and parses the reply. authorize
 * opens the MobilePay app and waits for its result on the activity-result stream. verify asks the
 * verification broker whether the order was authorized. Each step opens with beginTask and reports
 * to observers through endTask. All steps share one State, and each later step reads with !! a
 * field filled by an earlier one, so init must come before createOrder, and createOrder before
 * authorize and verify.
 */
package com.belvarix.payment.mobilepay

import android.app.Activity
import android.content.Context
import android.content.Intent
import paymenterrors.AppNotAvailableException
import paymenterrors.PaymentCancelledException
import paymenterrors.PaymentDeclinedException
import paymenterrors.PaymentFailedException
import paymenterrors.PaymentTimeoutException
import paymenterrors.UnexpectedPaymentException
import paymenterrors.UnknownPaymentException
import com.belvarix.payment.Payment.Observer
import com.belvarix.payment.Payment.Progress
import com.belvarix.payment.Payment.Status
import com.belvarix.payment.PaymentOrderable
import com.belvarix.payment.PaymentVerifable
import com.belvarix.payment.TaskedPayment
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.priretia.payment.api.PaymentVerificationStatus
import com.priretia.payment.api.toPaymentException
import com.priretia.payment.fuel.PaymentAppNotAvailableException
import com.priretia.payment.util.ActivityResultHelper
import com.lanriria.rx.Result
import dk.danskebank.mobilepay.sdk.model.FailureResult
import dk.danskebank.mobilepay.sdk.model.SuccessResult
import com.lanriria.rx.ErrorResult
import com.lanriria.rx.SuccessResult as SuccessfulResult
import java.io.Serializable
import java.math.BigDecimal
import mobilepayapi.MobilePaySdk
import mobilepayapi.PaymentCallback
import mobilepaymodel.PaymentRequest

open class MobilePayPayment(private val activity: Activity?, private val activityResultHelper: ActivityResultHelper, private val createOrderBroker: PaymentOrderable, private val verifyOrderBroker: PaymentVerifable, private val deviceId: String) : TaskedPayment() {
    /**
     * Holds progress, status and the order request and reply for every step. The state setter
     * swaps the whole object out, so nothing should keep a reference to an old one.
     */
    private var mState = State()
    /**
     * Unknown JSON properties are ignored, so extra fields in the order reply or in saved state
     * JSON do not stop parsing.
     */
    private val mapper = ObjectMapper().registerKotlinModule().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    override fun init() {
        beginTask()

        synchronized(this) {
            // If the app is missing, progress stays NEW and no request params are set, so calling
            // createOrder afterwards would throw on its !!.
            if (isPaymentAppInstalled) {
                mState.progress = Progress.PREPARED
                // Fixed payment type plus the device id given to the constructor; createOrder
                // sends exactly this object.
                mState.createOrderRequestParams = MobilePayCreateOrderRequestParams("MOBILE_PAY", deviceId)
                endTask { it.onInit.onEvent(this) }
            } else {
                endTask { it.onInit.onError(this, createPaymentAppNotAvailableException()) }
            }
        }
    }

    override fun createOrder() {
        beginTask()

        synchronized(this) {
            createOrderBroker.createOrder(mState.createOrderRequestParams!!).subscribe(
                    { body ->
                        val responseBody: String = body.string()
                        // The body is read once into a string and then parsed. Its id becomes
                        // processId, and its pspOrderReference and presetAmount feed authorize.
                        mState.createOrderResponseParams = mapper.readerFor(MobilePayCreateOrderResponseParams::class.java).readValue(responseBody)
                        mState.status = Status.CREATED
                        mState.progress = Progress.CREATED
                        endTask { it.onCreateOrder.onEvent(this) }
                    }
                    ) { error -> endTask { it.onCreateOrder.onError(this, error) } }
        }
    }

    /**
     * A linked set keeps observers in the order they were added and drops duplicates.
     */
    private val mObservers = linkedSetOf<Observer>()


    override fun authorize() {
        beginTask()

        synchronized(this) {
            // Subscribes to activity results before startPayment launches the app, so the launched
            // payment's result is caught. Only request code PAYMENT_REQUEST_CODE passes, and
            // take(1) ends the subscription after the first match.
            activityResultHelper.resultObservable.filter { it.requestCode == PAYMENT_REQUEST_CODE }.take(1).map { getPaymentResult(it.requestCode, it.resultCode, it.data) }.subscribe { result ->
                when (result) {
                    is SuccessfulResult<*> -> {
                        // On success the status stays CREATED; only verify moves it to AUTHORIZED.
                        mState.progress = Progress.STARTED
                        endTask { it.onAuthorize.onEvent(this) }
                    }
                    is ErrorResult<*> -> {
                        mState.progress = Progress.STARTED
                        mState.status = Status.ERROR
                        endTask { it.onAuthorize.onError(this, result.error) }
                    }
                    else -> {}
                }
            }

            // All three values come from the order reply. startPayment copies only the price and
            // the order reference into the SDK request.
            startPayment(Product(mState.createOrderResponseParams!!.id, mState.createOrderResponseParams!!.pspOrderReference, mState.createOrderResponseParams!!.presetAmount))
        }
    }

    override fun verify() {
        beginTask()

        synchronized(this) {
            // The check is keyed by the order id. In all three outcomes (authorized, any other
            // status, or a broker error) progress ends at VERIFIED. Only AUTHORIZED yields a
            // success event.
            verifyOrderBroker.verifyOrder(mState.createOrderResponseParams!!.id, Any()).subscribe({ verifyReserverResponse ->
                if (verifyReserverResponse.status === PaymentVerificationStatus.AUTHORIZED) {
                    mState.status = Status.AUTHORIZED
                    mState.progress = Progress.VERIFIED
                    endTask { it.onVerify.onEvent(this) }
                } else {
                    mState.status = Status.ERROR
                    mState.progress = Progress.VERIFIED
                    // For a non-authorized status, the reason the broker returned is turned into
                    // the exception sent to observers.
                    endTask { it.onVerify.onError(this, verifyReserverResponse.reason.toPaymentException()) }
                }
            }, { e ->
                mState.status = Status.ERROR;mState.progress = Progress.VERIFIED; endTask { it.onVerify.onError(this, e) }
            })
        }
    }

    /**
     * The getter writes the whole State as JSON and the setter reads it back, so a payment can be
     * saved and later resumed at the same step.
     */
    override var state: String?
        get() = mapper.writeValueAsString(mState)
        set(value) {
            mState = mapper.readValue(value, object : TypeReference<State>() {

            })
        }

    override val status: Status get() = mState.status

    /**
     * Stays null until createOrder has stored a reply.
     */
    override val processId: String? get() = mState.createOrderResponseParams?.id

    override val progress: Progress get() = mState.progress

    override fun observers(): MutableSet<Observer> = mObservers


    /**
     * Left open so subclasses can replace the SDK lookup. It casts the activity to Context.
     */
    protected open val isPaymentAppInstalled: Boolean
        get() = MobilePaySdk.getInstance().isMobilePayInstalled(activity as Context)


    protected open fun paymentAppName():String {
        return PAYMENT_APP_NAME
    }

    /**
     * Combines the overridable app name with an SDK intent that opens the app's download page.
     */
    private fun createPaymentAppNotAvailableException(): PaymentAppNotAvailableException {
        val appName = paymentAppName()
        val downloadIntent = MobilePaySdk.getInstance().createDownloadMobilePayIntent( activity!!)
        return PaymentAppNotAvailableException(appName, downloadIntent)
    }

    /**
     * Starts as an unknown-payment error and returns it unchanged for a different request code.
     * The callbacks below reassign result, and the value is returned right after handleResult. So
     * only a callback that runs before handleResult returns changes the outcome; if none runs, the
     * unknown error is kept.
     */
    protected open fun getPaymentResult(requestCode: Int, resultCode: Int, data: Intent?): Result<Any?> {
        var result:Result<Any?> = ErrorResult(UnknownPaymentException())
        if (requestCode != PAYMENT_REQUEST_CODE) {
            return result
        }

        MobilePaySdk.getInstance().handleResult(resultCode, data, object : PaymentCallback {
            override fun onCancel() {
                result = ErrorResult(PaymentCancelledException(PAYMENT_APP_NAME))
            }

            override fun onSuccess(requestResult: SuccessResult) {
                result = SuccessfulResult(null)
            }

            override fun onFailure(failureResult: FailureResult) {
                // MobilePay SDK failure codes
                result = when (failureResult.errorCode) {
                    6 -> ErrorResult(PaymentTimeoutException())
                    7 -> {
                        ErrorResult(PaymentFailedException(PAYMENT_APP_NAME))
                    }
                    3 -> {
                        val downloadIntent = MobilePaySdk.getInstance().createDownloadMobilePayIntent(activity as Context)
                        ErrorResult(AppNotAvailableException(PAYMENT_APP_NAME, downloadIntent))
                    }
                    8 -> ErrorResult(PaymentDeclinedException())
                    else -> ErrorResult(UnexpectedPaymentException(PAYMENT_APP_NAME))
                }
            }
        })

        return result
    }

    /**
     * The SDK request is built from the price and order reference. It is launched with
     * PAYMENT_REQUEST_CODE so the filter in authorize and the check in getPaymentResult accept the
     * result.
     */
    protected open fun startPayment(product: Product) {
        val request = PaymentRequest()
        request.setPrice(product.price)
        request.setOrderReference(product.pspOrderReference)
        val intent = MobilePaySdk.getInstance().createPaymentIntent(request)
        activity!!.startActivityForResult(intent, PAYMENT_REQUEST_CODE)
    }

    /**
     * Fields are mutable with defaults so Jackson can rebuild the object from the state JSON; a
     * fresh State is NEW for both progress and status.
     */
    private class State(
            var progress: Progress = Progress.NEW,
            var status: Status = Status.NEW,
            var createOrderRequestParams: MobilePayCreateOrderRequestParams? = null,
            var createOrderResponseParams: MobilePayCreateOrderResponseParams? = null
    )

    /**
     * Carries the order id, the reference and the amount; startPayment does not read processId.
     */
    data class Product(val processId: String, val pspOrderReference: String?, val price: BigDecimal) : Serializable {
        companion object {

            private const val serialVersionUID = -20L
        }
    }

    companion object {
        const val PAYMENT_APP_NAME = "MobilePay"
        /**
         * Shared by startPayment, the filter in authorize and the check in getPaymentResult, so
         * all three must keep using the same value.
         */
        const val PAYMENT_REQUEST_CODE = 2
    }
}
