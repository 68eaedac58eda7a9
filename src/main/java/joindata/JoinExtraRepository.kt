/*
 * Returns the service's configuration Single unchanged, with no caching or mapping here;
 * JoinExtraViewModel caches it.
 */
package joindata

import com.belvarix.extra.join.remote.api.JoinExtraConfigRemote
import com.belvarix.extra.join.remote.api.JoinExtraService
import io.reactivex.Single

/** Reads the club's join configuration (birth date, minimum age, terms, marketing consent) from the back end. */
class JoinExtraRepository internal constructor(private val service: JoinExtraService) {

    fun getConfiguration(): Single<JoinExtraConfigRemote> = service.getJoinConfiguration()
}
