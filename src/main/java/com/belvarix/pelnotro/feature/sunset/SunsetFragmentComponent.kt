/*
 * Dagger subcomponent for the sunset fragment. Its builder takes the fragment instance as a
 * binding, build creates the component, and inject then fills the fragment's injected fields.
 */
package com.belvarix.pelnotro.feature.sunset

import androidx.fragment.app.Fragment
import dagger.BindsInstance
import dagger.Subcomponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder

/** The fragment component that Hilt_AppSunsetFragment injects AppSunsetFragment with; a child of the sunset activity's. */
@Subcomponent
interface SunsetFragmentComponent : FragmentComponent {

    fun inject(fragment: AppSunsetFragment)

    @Subcomponent.Builder
    interface Builder : FragmentComponentBuilder {
        // Binding the instance lets anything in this component depend on the fragment.
        @BindsInstance
        override fun fragment(fragment: Fragment): Builder

        override fun build(): SunsetFragmentComponent
    }
}
