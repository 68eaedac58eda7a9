/*
 * Serves the domain repository from the payment service; singleOrError turns the reply for one
 * station into a Single that fails if the reply is empty or has several items.
 */
package com.belvarix.carwash.init.remote

import com.belvarix.carwash.api.CarWashPaymentService
import com.belvarix.carwash.api.response.CarWash
import com.belvarix.carwash.init.domain.CarWashRepository

import io.reactivex.Single

/**
 * Fetches [CarWash] information from [CarWashPaymentService].
 */
class RemoteCarWashRepository(
    private val carWashService: CarWashPaymentService
) : CarWashRepository {

    override fun carWash(stationId: Long): Single<CarWash> = carWashService
        .getCarWash(
            stationId = stationId,
        )
        .singleOrError()
}
