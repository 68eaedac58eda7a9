package com.belvarix.pelnotro.feature

/**
 * Features are identified by plain string keys, so a misspelled key cannot be caught at compile
 * time.
 */
interface FeatureProvider {
    /**
     * Checks whether the given feature is enabled.
     */
    fun hasFeature(feature: String): Boolean
}
