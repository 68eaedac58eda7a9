package manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.subscription.remote.api.CwsSubscriptionService
import javax.inject.Inject

/** Makes the manage screen's [CwsManageViewModel]. */
class CwsManageViewModelFactory @Inject constructor(private val service: CwsSubscriptionService) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CwsManageViewModel(service) as T
}
