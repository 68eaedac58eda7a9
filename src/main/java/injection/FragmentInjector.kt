/*
 * A single call site for fragment injection. It throws if no host in the chain implements
 * HasAndroidInjector.
 */
package injection

import androidx.fragment.app.Fragment
import dagger.android.support.AndroidSupportInjection

/**
 * Injects a fragment from the AndroidInjector of its nearest host: a parent fragment, then the
 * activity, then the application, whichever first implements HasAndroidInjector.
 */
object FragmentInjector {

    fun inject(fragment: Fragment) {
        AndroidSupportInjection.inject(fragment)
    }
}
