/*
 * Declares how the signing-up state is turned into a string for a saved state and read back again.
 */
package signupstate

import com.belvarix.feature.signup.SigningUpState

/** Turns the signing-up state into a string that survives a state save, and back. */
interface SigningUpStateConverter {

    fun toJson(signingUpState: SigningUpState): String

    /** The state written in [json], or a new empty state where there is none. */
    fun fromJson(json: String?): SigningUpState
}
