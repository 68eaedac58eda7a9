/*
 * Builds the manage screen's view model from three injected collaborators that are handed straight
 * to its constructor, whatever class is asked for.
 */
package manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.subscription.remote.api.CwsSubscriptionService
import javax.inject.Inject
import tac.MpTacRepository
import tac.TacSupportChecker

/** Makes the manage screen's [CwsManageViewModel]. */
class CwsManageViewModelFactory @Inject constructor(
    private val service: CwsSubscriptionService,
    private val tacRepository: MpTacRepository,
    private val tacSupportChecker: TacSupportChecker,
) : ViewModelProvider.Factory {

    /**
     * The modelClass argument is ignored, so this always returns a CwsManageViewModel cast
     * unchecked to T; a request for any other class gets one anyway, and the failure appears only
     * where the caller uses it as that other type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CwsManageViewModel(service, tacRepository, tacSupportChecker) as T
}
