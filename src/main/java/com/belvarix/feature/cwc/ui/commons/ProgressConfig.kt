/*
 * Declares six step setters, each taking no arguments.
 */
package com.belvarix.feature.cwc.ui.commons

interface ProgressConfig {
    fun setInitCarWashStep()
    fun setNoCarWashStep()
    fun setOffersStep()
    fun setConsumeStep()
    fun setUpsellingOptionsStep()
    fun setUpsellingPurchaseStep()
}
