/*
 * Dagger subcomponent whose single inject method fills the agreement description fragment's fields
 * from the bindings of AgreementDescriptionModule.
 */
package components

import com.belvarix.pelnotro.feature.extra.agreement.description.AgreementDescriptionFragment
import dagger.Subcomponent
import modules.AgreementDescriptionModule

/**
 * The agreement description screen's graph, made for one agreement.
 */
@Subcomponent(modules = [AgreementDescriptionModule::class])
interface AgreementDescriptionComponent {
    fun inject(fragment: AgreementDescriptionFragment)
}
