package modules

import com.belvarix.feature.profile.api.CkidUserService
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/** The profile screen's user service, created by the app's Retrofit. */
@Module
object UserProfileModule {

    @Provides
    fun ckidUserService(retrofit: Retrofit): CkidUserService = retrofit.create(CkidUserService::class.java)
}
