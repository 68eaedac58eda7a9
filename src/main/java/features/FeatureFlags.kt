/*
 * Keeps one app-wide feature provider: init sets it at startup and may replace it, and
 * getFeatureProvider returns null instead of failing when init has not run yet.
 */
package features

import com.belvarix.pelnotro.feature.FeatureProvider

/** Holds the [FeatureProvider] that the app starts with. */
object FeatureFlags {
    lateinit var provider: FeatureProvider
        private set

    @JvmStatic
    fun init(featureProvider: FeatureProvider) {
        provider = featureProvider
    }

    /** The provider, or null before the app has started. */
    @JvmStatic
    fun getFeatureProvider(): FeatureProvider? = if (::provider.isInitialized) provider else null
}
