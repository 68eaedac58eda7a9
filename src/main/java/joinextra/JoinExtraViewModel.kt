/*
 * Holds the cached configuration and converts birth dates between the form's dateFormat and the
 * wire format; the presenter reads these values and calls join.
 */
package joinextra

import androidx.lifecycle.ViewModel
import com.belvarix.extra.join.remote.api.JoinExtraConfigRemote
import io.reactivex.Completable
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import joindata.JoinExtraRepository
import joindata.JoinUseCase

/**
 * The join form's data: the configuration (read once), the birth date shown and sent, the terms
 * page, and the join call.
 */
class JoinExtraViewModel(
    repository: JoinExtraRepository,
    val tacUrlBase: String,
    private val joinUseCase: JoinUseCase,
    private val dateFormat: String
) : ViewModel() {

    /**
     * cache() makes every subscriber share one fetch, so a restarted presenter does not ask again;
     * a failed fetch is cached as well.
     */
    val configuration: Single<JoinExtraConfigRemote> = repository.getConfiguration().cache()

    /** The latest birth date a user of the minimum age can have, in epoch milliseconds. */
    fun maxBirthDate(config: JoinExtraConfigRemote): Long? =
        config.minAge?.let { Calendar.getInstance().apply { add(Calendar.YEAR, -it) }.timeInMillis }

    /** The birth date the back end already knows, written in the form's date format. */
    fun knownBirthDate(config: JoinExtraConfigRemote): String? =
        config.birthDate?.let { SimpleDateFormat(dateFormat, Locale.getDefault()).format(it.toDate()) }

    /** Joins with the birth date as written in the form (sent as yyyy-MM-dd) and the configuration's terms. */
    fun join(config: JoinExtraConfigRemote, birthDate: String, marketingConsents: Boolean): Completable =
        joinUseCase.join(
            birthDate.takeIf { it.isNotEmpty() }?.let {
                // Empty text sends no birth date. Otherwise the form's text is parsed in
                // dateFormat and rewritten: with dateFormat dd.MM.yyyy, 05.03.1990 becomes
                // 1990-03-05. Locale.US keeps the digits ASCII whatever the device locale.
                SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(SimpleDateFormat(dateFormat, Locale.getDefault()).parse(it)!!)
            },
            config.tac?.id.orEmpty(),
            marketingConsents.takeIf { config.marketingConsent != null }
        )
}
