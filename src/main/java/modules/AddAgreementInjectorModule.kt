/*
 * Binds the add-agreement flow's four view models, each built over one AgreementManager cached in
 * a field of the module. The sharing depends on a single module instance serving the whole flow; a
 * new module instance starts with a new manager.
 */
package modules

import agreements.AgreementManager
import com.belvarix.pelnotro.feature.extra.agreement.add.AddAgreementViewModel
import com.belvarix.pelnotro.feature.extra.agreement.add.description.AddAgreementDescriptionViewModel
import com.belvarix.pelnotro.feature.extra.agreement.add.tc.AddAgreementTcViewModel
import dagger.Module
import dagger.Provides
import data.DataManager

/**
 * Supplies the add-agreement flow's view models over one agreement manager, made once per module
 * (that is, per activity) so every step sees the same flow.
 */
@Module
class AddAgreementInjectorModule {

    /**
     * Null until the first request for a manager, then kept for the life of this module instance.
     */
    private var agreementManager: AgreementManager? = null

    /**
     * The first call builds the manager from the DataManager it receives. Later calls return the
     * cached one and ignore their argument, so every view model below shares it.
     */
    @Provides
    fun agreementManager(dataManager: DataManager): AgreementManager =
        agreementManager ?: AgreementManager(dataManager).also { agreementManager = it }

    @Provides
    fun addAgreementViewModel(agreementManager: AgreementManager) = AddAgreementViewModel(agreementManager)

    /**
     * A second class also named AddAgreementViewModel, from another package, is written out in
     * full to avoid the import clash. It shares the same manager.
     */
    @Provides
    fun addAgreementCodeViewModel(agreementManager: AgreementManager) =
        com.belvarix.pelnotro.feature.extra.agreement.add.add.AddAgreementViewModel(agreementManager)

    @Provides
    fun addAgreementDescriptionViewModel(agreementManager: AgreementManager) =
        AddAgreementDescriptionViewModel(agreementManager)

    @Provides
    fun addAgreementTcViewModel(agreementManager: AgreementManager) = AddAgreementTcViewModel(agreementManager)
}
