package features

import com.belvarix.pelnotro.feature.FeatureProvider

/**
 * Stand-in for the remote feature-toggle service, which is not rebuilt: every feature is off until
 * [enable] turns it on.
 */
class StandInFeatureProvider : FeatureProvider {
    private val enabled = mutableSetOf<String>()

    override fun hasFeature(feature: String): Boolean = feature in enabled

    fun enable(feature: String) {
        enabled.add(feature)
    }
}
