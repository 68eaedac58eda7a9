/*
 * Dagger subcomponent built from AboutBenefitModule; inject fills the benefit activity's @Inject
 * fields from that graph.
 */
package components

import com.belvarix.pelnotro.feature.extra.aboutbenefit.AboutBenefitActivity
import dagger.Subcomponent
import modules.AboutBenefitModule

/** The benefit screen's graph. */
@Subcomponent(modules = [AboutBenefitModule::class])
interface AboutBenefitComponent {
    fun inject(activity: AboutBenefitActivity)
}
