/*
 * Lets dagger-android generate an injector for the accepted terms list fragment, with no bindings
 * of its own.
 */
package com.belvarix.feature.mp.tac.preview

import dagger.Module
import dagger.android.ContributesAndroidInjector

/** The accepted terms screen's fragment, injected through the activity's AndroidInjector. */
@Module
abstract class AcceptedTacListFragmentModule {

    @ContributesAndroidInjector
    abstract fun acceptedTacListFragment(): AcceptedTacListFragment
}
