/*
 * Builds the club service from the held fragment's context, then hands it to the transactions view
 * model.
 */
package modules

import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.createExtraService
import dagger.Module
import dagger.Provides
import t9.TransactionsViewModel

/**
 * Supplies the club service and the transactions screen's view model for the given fragment.
 */
@Module
class TransactionsModule(private val fragment: Fragment) {

    /**
     * requireContext throws unless the fragment is attached, so injection must come after attach.
     * A new service is made on each call.
     */
    @Provides
    fun extraService(): ExtraService = createExtraService(fragment.requireContext(), ExtraService::class.java)

    /**
     * Receives the service from the extraService provider above.
     */
    @Provides
    fun transactionsViewModel(extraService: ExtraService) = TransactionsViewModel(extraService)
}
