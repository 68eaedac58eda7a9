/*
 * Converts the member content access stream into an RxJava 2 Observable, passing each access flag
 * on unchanged as the signed-in value.
 */
package fiscal

import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import io.reactivex.Observable
import rxinterop.toV2Observable
import javax.inject.Inject

/** Whether the user is signed in, which the payments of the fiscal countries need: now and on each change. */
class FiscalUserSignedInRepository @Inject constructor(private val memberContentAccess: MemberContentAccess) {

    fun observeIsSignedIn(): Observable<Boolean> = memberContentAccess.observeAccessAvailable().toV2Observable()
}
