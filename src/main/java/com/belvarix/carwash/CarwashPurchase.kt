/*
 * Combines a Payment flow with the car-wash service API into one purchase. It tracks that
 * purchase's progress and status and reports each step to registered observers. Payment results
 * arrive through an internal Payment.Observer, registered at construction, which updates the
 * shared State and then forwards the event to the matching observer slot. Service calls (start,
 * cancel, order state) run as Rx subscriptions held in one CompositeDisposable. The state property
 * turns State, with the payment's own state inside it, into JSON and back so a purchase can be
 * restored.
 */
package com.belvarix.carwash

import com.belvarix.carwash.api.CarWashPaymentService
import com.belvarix.carwash.api.request.StartCarWashRequest
import com.belvarix.carwash.api.response.CarWashOrderState
import com.belvarix.carwash.api.response.CarWashOrderStatus
import com.belvarix.carwash.api.response.CarWashPoint
import com.belvarix.carwash.api.response.CarWashReceipt
import com.belvarix.payment.EventHandler
import com.belvarix.payment.Observerable
import com.belvarix.payment.Payment
import com.belvarix.payment.Stateable
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import io.reactivex.disposables.CompositeDisposable
import java.net.UnknownHostException

class CarwashPurchase(
  val service: CarWashPaymentService,
  val payment: Payment
) : Observerable<CarwashPurchase.Observer>, Stateable {
  /**
   * A set, so adding the same observer twice registers it once; mutableSetOf keeps insertion
   * order, which is the order observers are notified in.
   */
  private val observers = mutableSetOf<Observer>()
  /**
   * Holds every service subscription so clear() can dispose them together, after which their
   * results no longer reach observers.
   */
  private val disposables = CompositeDisposable()
  /**
   * Read by the progress and status getters, written by the payment and service callbacks, and
   * replaced as a whole when state is set.
   */
  internal var mState = State()
  /**
   * Polymorphic default typing is needed so the sealed Status subclasses in State survive a JSON
   * round trip; deserialization accepts only types under com.belvarix. plus collections and maps.
   */
  private val mapper = ObjectMapper()
    .registerKotlinModule()
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    .apply {
      activateDefaultTyping(
          BasicPolymorphicTypeValidator.builder()
              .allowIfSubType("com.belvarix.")
              .allowIfSubType(Collection::class.java)
              .allowIfSubType(Map::class.java)
              .build()
      )
    }
  /**
   * Each handler updates progress (and sometimes status) before notifying, so observers that read
   * progress or status inside their callback see the new values; errors are forwarded with this
   * purchase as the source and leave State unchanged.
   */
  private val paymentObserver = object : Payment.Observer {
    override val onInit: EventHandler<Payment> = object : EventHandler<Payment> {
        override fun onError(source: Payment, error: Throwable) {
          notifyObservers { it.onInit.onError(this@CarwashPurchase, error) }
        }

        override fun onEvent(source: Payment) {
          mState.progress = Progress.PREPARED
          notifyObservers { it.onInit.onEvent(this@CarwashPurchase) }
        }
      }

    override val onCreateOrder: EventHandler<Payment> = object : EventHandler<Payment> {
        override fun onError(source: Payment, error: Throwable) {
          notifyObservers { it.onCreateOrder.onError(this@CarwashPurchase, error) }
        }

        override fun onEvent(source: Payment) {
          mState.status = Status.Payment.Created()
          mState.progress = Progress.CREATED
          notifyObservers { it.onCreateOrder.onEvent(this@CarwashPurchase) }
        }
      }

    override val onAuthorize: EventHandler<Payment> = object : EventHandler<Payment> {
        override fun onError(source: Payment, error: Throwable) {
          notifyObservers { it.onAuthorize.onError(this@CarwashPurchase, error) }
        }

        override fun onEvent(source: Payment) {
          mState.progress = Progress.STARTED
          notifyObservers { it.onAuthorize.onEvent(this@CarwashPurchase) }
        }
      }

    override val onVerify: EventHandler<Payment> = object : EventHandler<Payment> {
        override fun onError(source: Payment, error: Throwable) {
          notifyObservers { it.onVerify.onError(this@CarwashPurchase, error) }
        }

        override fun onEvent(source: Payment) {
          mState.status = toPurchaseStatus(source)
          mState.progress = Progress.VERIFIED
          notifyObservers { it.onVerify.onEvent(this@CarwashPurchase) }
        }

        // Only AUTHORIZED, CANCELLED and ERROR map to a status; any other payment status at verify
        // throws IllegalStateException before progress is set or observers are told.
        private fun toPurchaseStatus(payment: Payment): Status = when (payment.status) {
          Payment.Status.AUTHORIZED -> Status.Payment.Authorized()
          Payment.Status.CANCELLED -> Status.Payment.Cancelled()
          Payment.Status.ERROR -> Status.Payment.Error()
          else -> throw IllegalStateException()
        }
      }
  }

  /**
   * Registered once at construction so payment events from the first call onward reach this
   * purchase; nothing in this class removes it.
   */
  init {
    payment.observers().add(paymentObserver)
  }

  /**
   * Throws NullPointerException at once if the payment has no processId yet, so an order must
   * exist first; success and failure only notify onStartService and leave progress and status as
   * they were.
   */
  fun startService(washpoint: Int) {
    disposables.add(service.startWash(
        payment.processId!!,
        StartCarWashRequest(washpoint)
    ).subscribe(
        {
          notifyObservers { observer -> observer.onStartService.onEvent(this) }
        },
        {
          notifyObservers { observer -> observer.onStartService.onError(this, it) }
        }
    ))
  }

  /**
   * Returns whatever the payment returns; the outcome reaches observers through the onAuthorize
   * handler of paymentObserver, as with createOrder and verify.
   */
  fun authorize() = payment.authorize()

  fun createOrder() = payment.createOrder()

  /**
   * Needs a processId like startService; on success the receipt from the response becomes a
   * Service.Cancelled status with progress CANCELLED, while an error leaves State as it is.
   */
  fun cancel() {
    disposables.add(service.cancelOrder(payment.processId!!).subscribe(
        {
          mState.status = Status.Service.Cancelled(it.receipt)
          mState.progress = Progress.CANCELLED
          notifyObservers { observer -> observer.onCancel.onEvent(this) }
        },
        {
          notifyObservers { observer -> observer.onCancel.onError(this, it) }
        }
    ))
  }

  val progress: Progress
    get() = mState.progress

  val status: Status
    get() = mState.status

  /**
   * Does nothing, and notifies no one, while there is no process yet; on success the order state
   * is mapped by toPurchaseStatus and progress becomes STATUS_FETCHED.
   */
  fun fetchServiceStatus() {
    if (payment.processId != null) {
      disposables.add(service.getOrderState(payment.processId!!).subscribe(
          {
            mState.status = toPurchaseStatus(it)
            mState.progress = Progress.STATUS_FETCHED
            notifyObservers { observer -> observer.onServiceStatus.onEvent(this) }
          },
          {
            // Without a connection the last known status is reported instead of an error
            if (it is UnknownHostException) {
              mState.status = status
              mState.progress = progress
              notifyObservers { observer -> observer.onServiceStatus.onEvent(this) }
            } else {
              notifyObservers { observer -> observer.onServiceStatus.onError(this, it) }
            }
          }
      ))
    }
  }

  val processId: String?
    get() = payment.processId

  fun verify() = payment.verify()

  /**
   * Disposes pending service subscriptions before clearing the payment; observers stay registered.
   */
  fun clear() {
    disposables.clear()
    payment.clear()
  }

  /**
   * One handler per step; each receives onEvent on success or onError with the cause, always with
   * this purchase as the source.
   */
  interface Observer {
    val onInit: EventHandler<CarwashPurchase>
    val onCreateOrder: EventHandler<CarwashPurchase>
    val onAuthorize: EventHandler<CarwashPurchase>
    val onVerify: EventHandler<CarwashPurchase>
    val onCancel: EventHandler<CarwashPurchase>
    val onStartService: EventHandler<CarwashPurchase>
    val onServiceStatus: EventHandler<CarwashPurchase>

    /**
     * Ignores every event by default, so a subclass overrides only the slots it needs; all seven
     * slots share one no-op handler.
     */
    open class Adapter : Observer {
      private val handler = object : EventHandler<CarwashPurchase> {
        override fun onError(source: CarwashPurchase, error: Throwable) {
        }

        override fun onEvent(source: CarwashPurchase) {
        }
      }
      override val onInit = handler
      override val onCreateOrder = handler
      override val onAuthorize = handler
      override val onVerify = handler
      override val onCancel = handler
      override val onStartService = handler
      override val onServiceStatus = handler
    }
  }

  /**
   * Called directly from the payment and Rx callbacks, so observers run on the thread that
   * delivered the result.
   */
  internal fun notifyObservers(block: (Observer) -> Unit) = observers.forEach(block)

  override fun observers() = observers

  /**
   * The getter first copies the payment's current state string into State so one JSON string holds
   * both; the setter parses the JSON into a new State and pushes the saved payment state back.
   * Setting null, or JSON without paymentState, throws NullPointerException.
   */
  override var state: String?
    @Throws(JsonProcessingException::class)
    get() {
      mState.paymentState = payment.state
      return mapper.writeValueAsString(mState)
    }
    set(value) {
      mState = mapper.readValue(value!!)
      payment.state = mState.paymentState!!
    }

  /**
   * Starts payment initialization, whose success comes back through onInit and sets PREPARED, then
   * emits onServiceStatus so observers can show the current, possibly restored, status.
   */
  fun init() {
    payment.init()
    mState.status = status
    mState.progress = progress
    notifyObservers { it.onServiceStatus.onEvent(this) }
  }

  /**
   * Maps each listed order status to a Service status carrying only the fields that status uses;
   * for example, SERVICE_IN_USE keeps remainingSeconds and drops the receipt. Any other value
   * throws IllegalStateException inside the Rx success callback.
   */
  private fun toPurchaseStatus(state: CarWashOrderState): Status = when (state.status) {
    CarWashOrderStatus.RESERVED -> Status.Service.Reserved(
        stayIn = state.stayIn,
        multipleWashBay = state.multipleWashBay,
        washpointsStatuses = state.washpointsStatuses
    )
    CarWashOrderStatus.WAITING_FOR_CUSTOMER -> Status.Service.WaitingForCustomer(
        stayIn = state.stayIn,
        multipleWashBay = state.multipleWashBay,
        washpointsStatuses = state.washpointsStatuses
    )
    CarWashOrderStatus.SERVICE_READY -> Status.Service.Ready(
        stayIn = state.stayIn,
        fastDriveWarning = state.fastDriveWarning
    )
    CarWashOrderStatus.SERVICE_IN_USE -> Status.Service.InUse(
        remainingSeconds = state.remainingSeconds
    )
    CarWashOrderStatus.SERVICE_COMPLETED -> Status.Service.Completed(receipt = state.receipt)
    CarWashOrderStatus.CANCELLED -> Status.Service.Cancelled(receipt = state.receipt)
    CarWashOrderStatus.CANCELLED_AFTER_ERROR -> Status.Service.CancelledAfterError(
        receipt = state.receipt
    )
    CarWashOrderStatus.SERVICE_ERROR -> Status.Service.Error(receipt = state.receipt)
    else -> throw IllegalStateException()
  }

  /**
   * Records the latest step reached rather than a strict sequence: a cancel or a fetched status
   * can overwrite any earlier value.
   */
  enum class Progress {
    NEW, PREPARED, CREATED, STARTED, VERIFIED, CANCELLED, STATUS_FETCHED
  }

  /**
   * Payment subclasses are set by the createOrder and verify callbacks, Service subclasses by
   * results from the service API, and New only by a fresh State.
   */
  sealed class Status {
    class New : Status()
    sealed class Payment : Status() {
      class Created : Payment()
      class Authorized : Payment()
      class Cancelled : Payment()
      class Error : Payment()
    }

    sealed class Service : Status() {
      class Reserved(
        val stayIn: Boolean,
        val multipleWashBay: Boolean,
        val washpointsStatuses: List<CarWashPoint>?
      ) : Service()

      class WaitingForCustomer(
        val stayIn: Boolean,
        val multipleWashBay: Boolean,
        val washpointsStatuses: List<CarWashPoint>?
      ) : Service()

      class Ready(
        val stayIn: Boolean,
        val fastDriveWarning: Boolean
      ) : Service()

      class InUse(
        val remainingSeconds: Int?
      ) : Service()

      class Completed(val receipt: CarWashReceipt?) : Service()
      class Cancelled(val receipt: CarWashReceipt?) : Service()
      class CancelledAfterError(val receipt: CarWashReceipt?) : Service()
      class Error(val receipt: CarWashReceipt?) : Service()
    }
  }

  /**
   * A fresh State means progress NEW, status New and no payment state; paymentState is filled only
   * when state is read.
   */
  internal class State(
    var progress: Progress = Progress.NEW,
    var status: Status = Status.New(),
    var paymentState: String? = null
  )
}
