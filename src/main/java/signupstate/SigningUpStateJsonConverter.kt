/*
 * Gson-backed converter: toJson writes the whole SigningUpState by reflection, and fromJson reads
 * it back into the same class.
 */
package signupstate

import com.belvarix.feature.signup.SigningUpState
import com.google.gson.Gson
import javax.inject.Inject

/** [SigningUpStateConverter] that writes the state as JSON with Gson. */
class SigningUpStateJsonConverter @Inject constructor() : SigningUpStateConverter {

    private val gson = Gson()

    override fun toJson(signingUpState: SigningUpState): String = gson.toJson(signingUpState)

    /**
     * A null string, as when nothing was saved, gives a fresh SigningUpState() and Gson is not
     * called.
     */
    override fun fromJson(json: String?): SigningUpState =
        json?.let { gson.fromJson(it, SigningUpState::class.java) } ?: SigningUpState()
}
