package modules

import android.content.Context
import com.belvarix.carwash.di.accountRetrofit
import com.belvarix.feature.profile.api.CkidUserService
import dagger.Module
import dagger.Provides

/** The profile screen's user service, on the account service's root. */
@Module
object UserProfileModule {

    @Provides
    fun ckidUserService(context: Context): CkidUserService = accountRetrofit(context).create(CkidUserService::class.java)
}
