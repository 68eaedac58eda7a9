/*
 * Creates the sunset config API from the graph's Retrofit and declares the sunset fragment
 * component as a subcomponent.
 */
package modules

import com.belvarix.pelnotro.feature.sunset.SunsetFragmentComponent
import com.belvarix.pelnotro.feature.sunset.api.AppSunsetApi
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/** What the app sunset screen needs beyond the app graph: the sunset config service and its fragment component. */
@Module(subcomponents = [SunsetFragmentComponent::class])
object AppSunsetModule {

    /**
     * The binding is unscoped, so each injection creates a new API proxy over the shared Retrofit
     * instance and its endpoint and client.
     */
    @Provides
    fun appSunsetApi(retrofit: Retrofit): AppSunsetApi = retrofit.create(AppSunsetApi::class.java)
}
