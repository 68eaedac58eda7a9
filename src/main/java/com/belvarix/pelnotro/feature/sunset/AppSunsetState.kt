/*
 * Loading and Error carry nothing, so each is a single object; Loaded compares by its
 * configuration.
 */
package com.belvarix.pelnotro.feature.sunset

import com.belvarix.pelnotro.feature.sunset.api.AppSunsetConfig

/** What the sunset screen shows: the configuration loading, failing to load, or loaded. */
sealed class AppSunsetState {
    object Loading : AppSunsetState()
    object Error : AppSunsetState()
    data class Loaded(val config: AppSunsetConfig) : AppSunsetState()
}
