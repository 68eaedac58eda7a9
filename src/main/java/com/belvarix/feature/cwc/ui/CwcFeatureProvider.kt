/*
 * Declares a single check, isAvailable, that implementers answer with a Boolean.
 */
package com.belvarix.feature.cwc.ui

interface CwcFeatureProvider {
    fun isAvailable(): Boolean
}
