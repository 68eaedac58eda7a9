/*
 * progress is each step's 1-based position, rising in the order the purchase passes them.
 */
package com.belvarix.fuel

/**
 * The steps of the fuel purchase shown by the step progress bar: picking the pump and paying,
 * fuelling, and the summary.
 */
enum class FuelProcessStep(val progress: Int) {
    PICKER(1),
    SERVICE(2),
    SUMMARY(3)
}
