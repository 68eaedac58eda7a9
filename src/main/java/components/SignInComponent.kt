/*
 * Dagger subcomponent that injects the sign-in fragment from SignInModule's bindings.
 */
package components

import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInFragment
import dagger.Subcomponent
import modules.SignInModule

/** The sign-in screen's graph. */
@Subcomponent(modules = [SignInModule::class])
interface SignInComponent {
    fun inject(fragment: ExtraSignInFragment)
}
