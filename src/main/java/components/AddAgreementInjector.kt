/*
 * Dagger subcomponent over AddAgreementInjectorModule, with one injection method for each screen
 * of the add-agreement flow. The activity and the first fragment have their own method names,
 * while the description and terms fragments share the inject overload, chosen by argument type.
 */
package components

import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementActivity
import com.belvarix.pelnotro.feature.extra.agreement.add.add.AddAgreementFragment
import com.belvarix.pelnotro.feature.extra.agreement.add.description.AddAgreementDescriptionFragment
import com.belvarix.pelnotro.feature.extra.agreement.add.tc.AddAgreementTcFragment
import dagger.Subcomponent
import modules.AddAgreementInjectorModule

/**
 * The add-agreement flow's graph: the activity and each step's fragment share one agreement manager.
 */
@Subcomponent(modules = [AddAgreementInjectorModule::class])
interface AddAgreementInjector {
    fun injectAddAgreementActivity(activity: AddAgreementActivity)
    fun injectAddAgreementFragment(fragment: AddAgreementFragment)
    fun inject(fragment: AddAgreementDescriptionFragment)
    fun inject(fragment: AddAgreementTcFragment)
}
