/*
 * Packs the birth date, terms id and consent into one request for the service; a null birth date
 * or consent is passed on as null.
 */
package joindata

import com.belvarix.extra.join.remote.api.JoinExtraRequest
import com.belvarix.extra.join.remote.api.JoinExtraService
import io.reactivex.Completable

/** Sends the user's request to join the club. */
class JoinUseCase internal constructor(private val service: JoinExtraService) {

    fun join(birthDate: String?, tacId: String, marketingConsents: Boolean?): Completable =
        service.join(JoinExtraRequest(birthDate, tacId, marketingConsents))
}
