package gameurl

import com.belvarix.feature.gamification.base.remote.api.Gamification
import com.belvarix.feature.gamification.base.remote.api.GamificationApi
import com.belvarix.pelnotro.managers.AppManager
import io.reactivex.Single
import rxinterop.toV2Observable
import javax.inject.Inject

/** The address of the game of the current business unit's country, from the gamification configuration. */
class GameUrlProvider @Inject constructor(
    private val gamificationApi: GamificationApi,
    private val appManager: AppManager
) {

    /** Fails with [NoSuchElementException] when the configuration holds no game for the country. */
    fun gameUrl(): Single<String> = gamification().map { it.gameUrl }

    /** The country's game with its banner image; fails as [gameUrl] does. */
    fun gamification(): Single<Gamification> =
        appManager.currentBusinessUnit().take(1).toV2Observable().firstOrError()
            .flatMap { unit ->
                gamificationApi.getGamificationConfig().map { response ->
                    response.gamifications?.get(unit.countryCode)
                        ?: throw NoSuchElementException("no game for ${unit.countryCode}")
                }
            }
}
