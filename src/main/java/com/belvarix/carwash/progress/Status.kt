/*
 * Plain enum with three status values and no attached data: AVAILABLE, BUSY and CLAIMED.
 */
package com.belvarix.carwash.progress

enum class Status {

    AVAILABLE,
    BUSY,
    CLAIMED
}
