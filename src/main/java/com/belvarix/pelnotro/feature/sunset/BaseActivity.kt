/*
 * Is injected by dagger-android and answers Hilt's fragment component requests by hand. Its
 * component object hands out a new SunsetFragmentComponent builder from the injected provider on
 * each request.
 */
package com.belvarix.pelnotro.feature.sunset

import android.os.Bundle
import dagger.android.AndroidInjection
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import javax.inject.Provider

/**
 * Base of the sunset activity: injected through dagger-android, and the Hilt host that the committed
 * Hilt_AppSunsetFragment asks for its fragment component (in place of a generated Hilt activity base).
 */
abstract class BaseActivity : com.belvarix.pelnotro.activities.BaseActivity(), GeneratedComponentManager<Any> {

    /**
     * Set in onCreate before super.onCreate; fragments asking for their component earlier would
     * find it uninitialized.
     */
    @Inject
    lateinit var fragmentComponentBuilder: Provider<SunsetFragmentComponent.Builder>

    private val component = object : GeneratedComponent,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        // Takes a fresh builder from the provider on each call, so each fragment gets its own
        // component.
        override fun fragmentComponentBuilder() = this@BaseActivity.fragmentComponentBuilder.get()
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects before super.onCreate, because super.onCreate restores fragments that ask for
        // fragmentComponentBuilder.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Hilt's generated fragment code reads the entry points it needs from this object.
     */
    override fun generatedComponent(): Any = component
}
