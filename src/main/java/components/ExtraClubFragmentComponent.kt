/*
 * Dagger subcomponent that injects the club fragment with ExtraClubFragmentModule's bindings,
 * taken from the injection package.
 */
package components

import com.belvarix.pelnotro.feature.extra.extraclub.ExtraClubFragment
import dagger.Subcomponent
import injection.ExtraClubFragmentModule

/** The club screen's graph. */
@Subcomponent(modules = [ExtraClubFragmentModule::class])
interface ExtraClubFragmentComponent {
    fun inject(fragment: ExtraClubFragment)
}
