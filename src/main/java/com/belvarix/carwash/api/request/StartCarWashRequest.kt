/*
 * Body for startWash, naming the wash point to start.
 */
package com.belvarix.carwash.api.request

data class StartCarWashRequest(val washpointNo: Int)
