/*
 * Dagger subcomponent that injects the pump picker fragment; the CountryActivityArgument and
 * StationIdArgument modules sit beside PumpPickerModule in its graph.
 */
package components

import com.belvarix.pelnotro.feature.payment.fuel.pumps.PumpPickerFragment
import dagger.Subcomponent
import injection.CountryActivityArgument
import injection.StationIdArgument
import modules.PumpPickerModule

/** The pump picker's graph, for one station of one country. */
@Subcomponent(modules = [CountryActivityArgument::class, StationIdArgument::class, PumpPickerModule::class])
interface PumpPickerSubcomponent {
    fun inject(fragment: PumpPickerFragment)
}
