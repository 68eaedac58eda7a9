/*
 * Starts the Cws purchase flow; implementations decide how.
 */
package com.belvarix.carwash

interface CwsPurchaseLauncher {
    fun launch()
}
