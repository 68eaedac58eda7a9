/*
 * Plain two-value enum selecting a stay mode, either IN or OUT.
 */
package com.belvarix.carwash.progress

enum class StayInOutMode {
    IN, OUT
}
