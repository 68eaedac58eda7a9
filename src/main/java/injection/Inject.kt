package injection

import androidx.fragment.app.Fragment

/** Injects [fragment] as [FragmentInjector] does. */
fun inject(fragment: Fragment) = FragmentInjector.inject(fragment)
