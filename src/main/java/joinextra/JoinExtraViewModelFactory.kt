/*
 * Builds a JoinExtraViewModel from the four values it was given, whatever class is asked for.
 */
package joinextra

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import joindata.JoinExtraRepository
import joindata.JoinUseCase

/** Builds the join screen's view model. */
class JoinExtraViewModelFactory(
    private val repository: JoinExtraRepository,
    private val tacUrlBase: String,
    private val joinUseCase: JoinUseCase,
    private val dateFormat: String
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, so a request for any other class fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        JoinExtraViewModel(repository, tacUrlBase, joinUseCase, dateFormat) as T
}
