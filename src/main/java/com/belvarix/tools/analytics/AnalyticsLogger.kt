/*
 * Contract for analytics: user properties, current screen name and named events.
 */
package com.belvarix.tools.analytics

import android.os.Bundle

interface AnalyticsLogger {
    fun setUserProperty(name: String, value: String)
    fun setCurrentScreen(screenName: String)
    fun logEvent(name: String, params: Bundle = Bundle())
}
