/*
 * A module that provides itself, so graph classes receive the country code and the activity in one
 * object.
 */
package injection

import androidx.fragment.app.FragmentActivity
import dagger.Module
import dagger.Provides

/** A screen's country, with the activity that shows it, given to the screen's graph. */
@Module
class CountryActivityArgument(val countryCode: String, val activity: FragmentActivity) {

    @Provides
    fun countryActivityArgument(): CountryActivityArgument = this
}
