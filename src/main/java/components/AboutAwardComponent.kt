/*
 * Dagger subcomponent built from AboutAwardModule; inject fills the award activity's annotated
 * fields.
 */
package components

import com.belvarix.pelnotro.feature.extra.aboutaward.AboutAwardActivity
import dagger.Subcomponent
import modules.AboutAwardModule

/** The award screen's graph. */
@Subcomponent(modules = [AboutAwardModule::class])
interface AboutAwardComponent {
    fun inject(activity: AboutAwardActivity)
}
