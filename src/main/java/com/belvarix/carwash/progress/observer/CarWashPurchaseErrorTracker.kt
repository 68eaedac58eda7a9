/*
 * Turns failures from each carwash purchase step into calls on one of four error handlers, and
 * ignores success events. Init, authorize and verify failures go to authorizationErrorHandler.
 * Create-order and service-status failures go to exceptionHandler. Start-service failures go to
 * startServiceErrorHandler and cancel failures go to cancelServiceErrorHandler. Most steps first
 * pass the Throwable through a mapper and fall back to the raw error. Only Exception results are
 * forwarded, so other Throwables are dropped, except on create order. Each step's mapper is built
 * once per tracker instance.
 */
package com.belvarix.carwash.progress.observer

import com.belvarix.carwash.CarwashPurchase
import com.belvarix.carwash.progress.CarWashBayCapturedException
import com.belvarix.pelnotro.feature.payment.DefaultErrorMapper
import com.belvarix.payment.EventHandler
import com.priretia.payment.VerificationErrorMapper
import com.lanriria.rx.error.ErrorHandler
import com.lanriria.rx.error.ExceptionHandler
import retrofit2.HttpException

class CarWashPurchaseErrorTracker(
    private val exceptionHandler: ExceptionHandler,
    private val authorizationErrorHandler: ErrorHandler,
    private val startServiceErrorHandler: ErrorHandler,
    private val cancelServiceErrorHandler: ErrorHandler
) : CarwashPurchase.Observer.Adapter() {

    /**
     * Init failures are passed on unmapped, and only when they are Exception subtypes; any other
     * Throwable is ignored.
     */
    override val onInit: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {

        override fun onError(source: CarwashPurchase, error: Throwable) {
            error.let { if (it is Exception) authorizationErrorHandler(it) }
        }

        override fun onEvent(source: CarwashPurchase) {}
    }

    override val onCreateOrder: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {

        private val mapper = DefaultErrorMapper()

        override fun onError(source: CarwashPurchase, error: Throwable) {
            // If the mapper returns null, the raw Throwable is wrapped in a new Exception, so
            // every create-order failure reaches exceptionHandler, even one that is not an
            // Exception.
            val carWashErrorHandler = mapper(error)?.let { it } ?: Exception(error)
            exceptionHandler(carWashErrorHandler)
        }

        override fun onEvent(source: CarwashPurchase) {}
    }

    override val onAuthorize: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {

        override fun onError(source: CarwashPurchase, error: Throwable) {
            error.let { if (it is Exception) authorizationErrorHandler(it) }
        }

        override fun onEvent(source: CarwashPurchase) {}
    }

    override val onVerify: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {

        // The verification mapper wraps the default one; when map returns null, the verification
        // error is not reported at all.
        private val mapper = VerificationErrorMapper(DefaultErrorMapper())

        override fun onError(source: CarwashPurchase, error: Throwable) {
            mapper.map(error)?.let { if (it is Exception) authorizationErrorHandler(it) }
        }

        override fun onEvent(source: CarwashPurchase) {}
    }

    override val onStartService: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {

        private val defaultMapper = DefaultErrorMapper()

        // Runs before the default mapper. For example, an HttpException with code 409 becomes
        // CarWashBayCapturedException, while code 500 yields null and falls through to
        // defaultMapper.
        private val launchCarErrorMapper: (Throwable) -> Exception? = { error ->
            if (error is HttpException && error.code() == CONFLICT_HTTP_ERROR_CODE)
                CarWashBayCapturedException(error)
            else
                null
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            (launchCarErrorMapper(error) ?: defaultMapper(error) ?: error).let {
                if (it is Exception) {
                    startServiceErrorHandler(it)
                }
            }
        }

        override fun onEvent(source: CarwashPurchase) {}
    }

    override val onCancel: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {

        private val defaultMapper = DefaultErrorMapper()

        override fun onError(source: CarwashPurchase, error: Throwable) {
            (defaultMapper(error) ?: error).let { if (it is Exception) cancelServiceErrorHandler(it) }
        }

        override fun onEvent(source: CarwashPurchase) {}
    }

    override val onServiceStatus: EventHandler<CarwashPurchase> = object : EventHandler<CarwashPurchase> {

        private val defaultMapper = DefaultErrorMapper()

        override fun onError(source: CarwashPurchase, error: Throwable) {
            (defaultMapper(error) ?: error).let { if (it is Exception) exceptionHandler(it) }
        }

        override fun onEvent(source: CarwashPurchase) {}
    }

    companion object {
        /**
         * HTTP 409 Conflict is the only status code given its own mapping here.
         */
        private const val CONFLICT_HTTP_ERROR_CODE = 409
    }
}
