/*
 * Builds the More screen's view model by hand. Its helper objects are created inside the provider
 * instead of being injected.
 */
package modules

import android.content.Context
import android.content.pm.ApplicationInfo
import cb.StringProvider
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.models.BusinessUnit
import com.belvarix.pelnotro.utils.SavePreferredRegionUseCase
import com.belvarix.pelnotro.viewmodels.MoreViewModel
import dagger.Module
import dagger.Provides
import gamificationusecase.ShowGamificationBannerUseCase
import qe.CwsAvailabilityVerifier
import zc.DeveloperOptions

/**
 * The More screen's view model, which the More tab and the pay-with-app promotion share: a new one
 * for each screen. Developer options are offered in debuggable builds only.
 */
@Module
object MoreViewModelModule {

    /**
     * A fresh StringProvider and SavePreferredRegionUseCase are built on each call from the
     * injected context and app manager. DeveloperOptions gets true when ApplicationInfo.flags
     * masked with FLAG_DEBUGGABLE is nonzero, because Kotlin's infix `and` binds tighter than
     * `!=`. The availability verifier gets allBusinessUnits as a Set, so a repeated unit counts
     * once.
     */
    @Provides
    fun moreViewModel(
        context: Context,
        appManager: AppManager,
        memberContentAccess: MemberContentAccess,
        showGamificationBannerUseCase: ShowGamificationBannerUseCase
    ) = MoreViewModel(
        appManager,
        memberContentAccess,
        StringProvider(context),
        true,
        SavePreferredRegionUseCase(appManager),
        DeveloperOptions(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0),
        CwsAvailabilityVerifier(BusinessUnit.allBusinessUnits.toSet()),
        showGamificationBannerUseCase
    )
}
