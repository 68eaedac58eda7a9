package com.belvarix.carwash.init.domain

import com.belvarix.carwash.api.response.CarWash

import io.reactivex.Single

/**
 * Fetches [CarWash] information from some data-store.
 */
interface CarWashRepository {
    /**
     * @param stationId The stationId of the [CarWash].
     * @return [Single] emitting the fetched [CarWash].
     */
    fun carWash(stationId: Long): Single<CarWash>
}
