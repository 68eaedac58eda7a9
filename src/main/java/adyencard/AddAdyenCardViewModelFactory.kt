/*
 * Supplies the add-card view model with the activity's result helper.
 */
package adyencard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.addcard.AddAdyenCardActivity

/**
 * Makes the add-card screen's [AddAdyenCardViewModel], listening to that screen's activity results.
 */
class AddAdyenCardViewModelFactory(private val activity: AddAdyenCardActivity) : ViewModelProvider.Factory {

    /**
     * modelClass is not read: every request gets an AddAdyenCardViewModel, so asking for another
     * class fails the cast at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AddAdyenCardViewModel(activity.paymentResultHelper) as T
}
