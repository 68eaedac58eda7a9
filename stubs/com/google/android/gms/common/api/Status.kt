package com.google.android.gms.common.api

/**
 * Stand-in for the play-services result status (the play-services base library is not served): a
 * status code, 0 for success.
 */
class Status(private val statusCode: Int) {
    fun getStatusCode(): Int = statusCode

    fun isSuccess(): Boolean = statusCode <= 0
}
