/*
 * Binds the description screen's view model to the agreement given when the module was created.
 */
package modules

import com.belvarix.pelnotro.feature.extra.agreement.description.AgreementDescriptionViewModel
import com.belvarix.pelnotro.models.Agreement
import dagger.Module
import dagger.Provides
import data.DataManager

/**
 * Supplies the description screen's view model for the agreement it was made with.
 */
@Module
class AgreementDescriptionModule(private val agreement: Agreement) {

    /**
     * Each request builds a new view model, but all of them get the same agreement, fixed at
     * module construction.
     */
    @Provides
    fun agreementDescriptionViewModel(dataManager: DataManager) = AgreementDescriptionViewModel(agreement, dataManager)
}
