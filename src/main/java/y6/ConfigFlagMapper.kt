package y6

import com.belvarix.pelnotro.configuration.Configuration

/** Reads from a country's configuration whether mobile payments may be offered. */
object ConfigFlagMapper {

    /** Payments are offered unless the configuration requires an app update for them first. */
    @JvmStatic
    fun isEnabled(configuration: Configuration): Boolean = !configuration.mobilePaymentsUpdateRequired
}
