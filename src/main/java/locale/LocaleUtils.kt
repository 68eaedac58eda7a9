/*
 * Returns the first locale of the configuration's list, which is its top-priority one.
 */
package locale

import android.content.res.Configuration
import java.util.Locale

/** Reads the locale a resource configuration is set to. */
object LocaleUtils {

    fun fromConfiguration(configuration: Configuration): Locale = configuration.locales[0]
}
