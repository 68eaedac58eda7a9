/*
 * Runs one fuel purchase by joining a Payment with a fuel PaymentService, keeping a progress step
 * and a status and passing each outcome on to registered observers. The payment steps (init,
 * createOrder, authorize, verify) are handed to Payment, whose callbacks come back through a
 * Payment.Observer registered at construction; they update the shared state and then notify
 * observers. The service steps (cancel, cancelFueling, fetchFuelStatus, unlockPump) subscribe to
 * service calls keyed by the payment's processId, so that id must exist first. The whole state,
 * including the payment's own state string, can be written to JSON and read back.
 */
package com.belvarix.fuel

import com.belvarix.payment.EventHandler
import com.belvarix.payment.Observerable
import com.belvarix.payment.Payment
import com.belvarix.payment.Stateable
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.priretia.payment.api.DeliveryChannel
import com.priretia.payment.fuel.api.PaymentService
import com.priretia.payment.fuel.api.response.FuelOrderState
import com.priretia.payment.fuel.api.response.FuelReceipt
import com.priretia.payment.fuel.api.response.OrderStatus
import io.reactivex.disposables.CompositeDisposable

/**
 * Each success path updates mState before notifying, so observers reading progress or status
 * inside onEvent see the new values; error paths notify without touching mState.
 */
class FuelPurchase(
        val service: PaymentService,
        val payment: Payment
) : Stateable, Observerable<FuelPurchase.Observer> {

    /**
     * Records the last step that succeeded; a failed step leaves it where it was.
     */
    enum class Progress {
        NEW, PREPARED, CREATED, STARTED, VERIFIED, CANCELLED, UNLOCKED, STATUS_FETCHED
    }

    /**
     * The snapshot that the state property serializes; paymentState is filled from the payment
     * only when state is read, and is otherwise whatever the last restore put there.
     */
    private class State(
            var progress: Progress = Progress.NEW,
            var status: Status = Status.New(),
            var paymentState: String? = null)

    /**
     * Payment subclasses come from the payment flow (createOrder, verify), Service subclasses from
     * fuel service responses (cancel, unlockPump, fetchFuelStatus).
     */
    sealed class Status {

        class New: Status()

        sealed class Payment : FuelPurchase.Status() {
            class Created : FuelPurchase.Status.Payment()
            class Authorized : FuelPurchase.Status.Payment()
            class Cancelled : FuelPurchase.Status.Payment()
            class Error : FuelPurchase.Status.Payment()
        }

        sealed class Service : FuelPurchase.Status() {
            /**
             * Ready is built with a null pumpId by unlockPump, and with the reported pump by
             * fetchFuelStatus.
             */
            class Ready(val pumpId: Int?) : FuelPurchase.Status.Service()
            class InUse(val pumpId: Int?) : FuelPurchase.Status.Service()
            class Completed(val pumpId: Int?, val documentChannel: DeliveryChannel?) : FuelPurchase.Status.Service()
            class Financed(val receipt: FuelReceipt?) : FuelPurchase.Status.Service()
            class Cancelled(val receipt: FuelReceipt?) : FuelPurchase.Status.Service()
        }
    }

    /**
     * Each event gets onEvent on success and onError with the cause on failure, always with this
     * purchase as source.
     */
    interface Observer {
        val onInit: EventHandler<FuelPurchase>
        val onCreateOrder: EventHandler<FuelPurchase>
        val onAuthorize: EventHandler<FuelPurchase>
        val onVerify: EventHandler<FuelPurchase>
        val onCancel: EventHandler<FuelPurchase>
        val onUnlockPump: EventHandler<FuelPurchase>
        val onFuelStatus: EventHandler<FuelPurchase>

        /**
         * All handlers do nothing, so a subclass overrides only the events it cares about.
         */
        open class Adapter() : FuelPurchase.Observer {
            override val onInit: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
                override fun onEvent(source: FuelPurchase) = Unit
                override fun onError(source: FuelPurchase, error: Throwable) = Unit
            }
            override val onCreateOrder: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
                override fun onEvent(source: FuelPurchase) = Unit
                override fun onError(source: FuelPurchase, error: Throwable) = Unit

            }
            override val onAuthorize: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
                override fun onEvent(source: FuelPurchase) = Unit
                override fun onError(source: FuelPurchase, error: Throwable) = Unit
            }
            override val onVerify: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
                override fun onEvent(source: FuelPurchase) = Unit
                override fun onError(source: FuelPurchase, error: Throwable) = Unit
            }
            override val onCancel: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
                override fun onEvent(source: FuelPurchase) = Unit
                override fun onError(source: FuelPurchase, error: Throwable) = Unit
            }
            override val onUnlockPump: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
                override fun onEvent(source: FuelPurchase) = Unit
                override fun onError(source: FuelPurchase, error: Throwable) = Unit
            }
            override val onFuelStatus: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
                override fun onEvent(source: FuelPurchase) = Unit
                override fun onError(source: FuelPurchase, error: Throwable) = Unit
            }
        }
    }

    /**
     * A var because the state setter swaps in a freshly deserialized State rather than editing
     * this one.
     */
    private var mState = State()
    /**
     * Holds every service subscription so clear() can drop the ones still pending.
     */
    private val disposables = CompositeDisposable()
    /**
     * Insertion order sets the notification order; adding the same observer twice keeps one entry.
     */
    private val observers = LinkedHashSet<Observer>()
    /**
     * Turns Payment callbacks into FuelPurchase state changes and observer events.
     */
    private val paymentObserver: Payment.Observer
    private val mapper: ObjectMapper

    init {
        paymentObserver = object : Payment.Observer {

            override val onInit = object : EventHandler<Payment> {

                // Only progress moves to PREPARED; status stays New.
                override fun onEvent(source: Payment) {
                    mState.progress = Progress.PREPARED
                    notifyObservers {
                        onInit.onEvent(this@FuelPurchase)
                    }
                }

                override fun onError(source: Payment, error: Throwable) {
                    notifyObservers {
                        onInit.onError(this@FuelPurchase, error)
                    }
                }
            }

            override val onCreateOrder = object : EventHandler<Payment> {

                override fun onEvent(source: Payment) {
                    // Status becomes Payment.Created and progress CREATED.
                    mState.status = FuelPurchase.Status.Payment.Created()
                    mState.progress = Progress.CREATED
                    notifyObservers {
                        onCreateOrder.onEvent(this@FuelPurchase)
                    }
                }

                override fun onError(source: Payment, error: Throwable) {
                    notifyObservers {
                        onCreateOrder.onError(this@FuelPurchase, error)
                    }
                }
            }

            override val onAuthorize = object : EventHandler<Payment> {

                // Only progress changes to STARTED; status remains whatever createOrder set.
                override fun onEvent(source: Payment) {
                    mState.progress = Progress.STARTED
                    notifyObservers {
                        onAuthorize.onEvent(this@FuelPurchase)
                    }
                }

                override fun onError(source: Payment, error: Throwable) {
                    notifyObservers {
                        onAuthorize.onError(this@FuelPurchase, error)
                    }
                }
            }

            override val onVerify = object : EventHandler<Payment> {

                override fun onEvent(source: Payment) {
                    // Any payment status other than AUTHORIZED, CANCELLED or ERROR throws
                    // IllegalStateException here, before mState changes or observers hear
                    // anything.
                    fun toPurchaseStatus(payment: Payment): Status {
                        return when (payment.status) {
                            Payment.Status.AUTHORIZED -> FuelPurchase.Status.Payment.Authorized()
                            Payment.Status.CANCELLED -> FuelPurchase.Status.Payment.Cancelled()
                            Payment.Status.ERROR -> FuelPurchase.Status.Payment.Error()
                            else -> throw IllegalStateException()
                        }
                    }

                    mState.status = toPurchaseStatus(source)
                    mState.progress = Progress.VERIFIED
                    notifyObservers {
                        onVerify.onEvent(this@FuelPurchase)
                    }
                }

                override fun onError(source: Payment, error: Throwable) {
                    notifyObservers {
                        onVerify.onError(this@FuelPurchase, error)
                    }
                }
            }
        }

        // Registered once here, so Payment callbacks reach this purchase from construction on.
        payment.observers().add(paymentObserver)
        // Unknown JSON properties are ignored, so JSON carrying fields that State lacks still
        // loads.
        mapper = ObjectMapper()
                .registerKotlinModule()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        // Type info is written so the concrete Status subclass survives a state round trip
        mapper.activateDefaultTyping(BasicPolymorphicTypeValidator.builder()
                .allowIfSubType("com.belvarix.")
                .allowIfSubType("com.priretia.payment.")
                .allowIfSubType("java.util.")
                .build())
    }

    /**
     * Runs block with each observer as receiver, in the set's iteration order.
     */
    private fun notifyObservers(
            block: Observer.() -> Unit) {
        for (observer in observers) {
            observer.block()
        }
    }

    /**
     * On success the status keeps the receipt from the cancel response; processId must be set or
     * the !! throws before any call is made.
     */
    fun cancel() {
        disposables.add(service.cancelOrder(payment.processId!!).subscribe({
            mState.status = FuelPurchase.Status.Service.Cancelled(it.receipt)
            mState.progress = Progress.CANCELLED
            notifyObservers {
                onCancel.onEvent(this@FuelPurchase)
            }
        }, { err ->
            notifyObservers {
                onCancel.onError(this@FuelPurchase, err)
            }
        }))
    }

    /**
     * Same service call and success path as cancel; only the error passed to onCancel differs,
     * going through toCancelFuelingException.
     */
    fun cancelFueling() {
        disposables.add(service.cancelOrder(payment.processId!!).subscribe({
            mState.status = FuelPurchase.Status.Service.Cancelled(it.receipt)
            mState.progress = Progress.CANCELLED
            notifyObservers {
                onCancel.onEvent(this@FuelPurchase)
            }
        }, { err ->
            notifyObservers {
                onCancel.onError(this@FuelPurchase, err.toCancelFuelingException())
            }
        }))
    }

    /**
     * Drops pending service subscriptions, so their results no longer reach observers, then clears
     * the payment.
     */
    fun clear() {
        disposables.clear()
        payment.clear()
    }

    fun fetchFuelStatus() {
        // Maps the service order status: for example SERVICE_COMPLETED with pump 3 becomes
        // Completed(3, documentChannel). Any other status throws inside the success callback.
        fun toPurchaseStatus(state: FuelOrderState): FuelPurchase.Status {
            return when (state.statusEnum) {
                OrderStatus.SERVICE_READY -> FuelPurchase.Status.Service.Ready(state.pumpId)
                OrderStatus.SERVICE_IN_USE -> FuelPurchase.Status.Service.InUse(state.pumpId)
                OrderStatus.SERVICE_COMPLETED -> FuelPurchase.Status.Service.Completed(state.pumpId, state.documentChannel)
                OrderStatus.SERVICE_FINANCED -> FuelPurchase.Status.Service.Financed(state.receipt)
                OrderStatus.CANCELLED -> FuelPurchase.Status.Service.Cancelled(state.receipt)
                else -> throw IllegalStateException()
            }
        }

        // Status and progress change only when the mapping succeeds.
        disposables.add(service.getOrderStatus(payment.processId!!).subscribe({
            mState.status = toPurchaseStatus(it)
            mState.progress = Progress.STATUS_FETCHED
            notifyObservers {
                onFuelStatus.onEvent(this@FuelPurchase)
            }
        }, { err ->
            notifyObservers {
                onFuelStatus.onError(this@FuelPurchase, err)
            }
        }))
    }

    /**
     * Reading copies the current payment state into mState and serializes it; writing replaces
     * mState and then restores the payment from it.
     */
    override var state: String?
        @Throws(JsonProcessingException::class)
        get() {
        mState.paymentState = payment.state
        return mapper.writeValueAsString(mState)
    }
        set(value) {
        mState = mapper.readValue(value, object : TypeReference<State>(){})
        // mState is already replaced at this point, so JSON without paymentState leaves this
        // purchase restored but the payment unchanged, and throws.
        payment.state = mState.paymentState!!
    }

    /**
     * Returns the live set itself; callers register and remove observers by changing it directly.
     */
    override fun observers(): MutableSet<Observer> {
        return observers
    }

    /**
     * The unlock response is not read, so the pump id is unknown and Ready gets null.
     */
    fun unlockPump() {
        disposables.add(service.unlockPump(payment.processId!!).subscribe({
            mState.status = FuelPurchase.Status.Service.Ready(null)
            mState.progress = Progress.UNLOCKED
            notifyObservers {
                onUnlockPump.onEvent(this@FuelPurchase)
            }
        }, { err ->
            notifyObservers {
                onUnlockPump.onError(this@FuelPurchase, err)
            }
        }))
    }

    /**
     * The result comes back through paymentObserver.onAuthorize, not through a return value.
     */
    fun authorize() {
        payment.authorize()
    }

    /**
     * The result comes back through paymentObserver.onCreateOrder.
     */
    fun createOrder() {
        payment.createOrder()
    }

    /**
     * Read from the payment on each access; it is what the service calls use.
     */
    val processId: String?
        get() = payment.processId

    /**
     * The last step that succeeded, read from the current mState.
     */
    val progress: Progress
        get() = mState.progress


    /**
     * The status set by the last successful step; New until one has run.
     */
    val status: Status
        get() = mState.status

    /**
     * The result comes back through paymentObserver.onInit, which sets PREPARED.
     */
    fun init() {
        payment.init()
    }

    /**
     * The result comes back through paymentObserver.onVerify, which maps the payment status.
     */
    fun verify() {
        payment.verify()
    }
}
