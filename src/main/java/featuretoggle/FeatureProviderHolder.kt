package featuretoggle

import com.belvarix.pelnotro.feature.FeatureProvider

/**
 * Static access to the app's [FeatureProvider] for views that are inflated outside the Dagger graph;
 * null until the app sets it.
 */
object FeatureProviderHolder {

    private var featureProvider: FeatureProvider? = null

    @JvmStatic
    fun setFeatureProvider(provider: FeatureProvider?) {
        featureProvider = provider
    }

    @JvmStatic
    fun getFeatureProvider(): FeatureProvider? = featureProvider
}
