/*
 * Implementations choose which child screen to start from the given sign-up state.
 */
package launcher

import com.belvarix.feature.signup.SigningUpState

/** Starts the child screens of the sign-up flow at the step that [SigningUpState] has reached. */
interface ChildFragmentLauncher {

    fun launch(signingUpState: SigningUpState)
}
