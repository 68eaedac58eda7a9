/*
 * Connects the banner view to its view model in two ways: LiveData observers that stop with the
 * owner's lifecycle, and Rx tap subscriptions held in one composite.
 */
package gamificationbanner

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.belvarix.feature.gamification.banner.ui.GamificationBannerView
import io.reactivex.disposables.CompositeDisposable
import rxinterop.toV2Observable

/**
 * Binds the gamification banner to its view model: [attach] follows the banner's visibility and picture for the
 * owner's lifetime, [start] and [stop] bound the handling of its taps.
 */
class GamificationBannerViewBinder(
    private val view: GamificationBannerView,
    private val viewModel: GamificationBannerViewModel,
    private val onOpenGame: () -> Unit,
    private val onOpenSettings: () -> Unit
) {

    private val disposables = CompositeDisposable()

    fun attach(owner: LifecycleOwner) {
        // The observers are tied to the owner, so their updates end when the owner is destroyed
        // and need no disposal here.
        viewModel.bannerVisible().observe(owner) { visible ->
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
        viewModel.bannerImage().observe(owner) { view.setBanner(it) }
    }

    fun start() {
        // Each tap asks the view model afresh, so the login state at the moment of the tap decides
        // where it leads. A dismiss tap stores the dismissal, which then hides the banner through
        // bannerVisible.
        disposables.addAll(
            view.backgroundClicks
                .flatMap { viewModel.onBannerClicked().toV2Observable() }
                .subscribe { destination ->
                    when (destination) {
                        // Every destination other than GAME opens the settings.
                        GamificationBannerViewModel.Destination.GAME -> onOpenGame()
                        else -> onOpenSettings()
                    }
                },
            view.dismissClicks.subscribe { viewModel.onDismissClicked() }
        )
    }

    fun stop() {
        // clear, not dispose, so start can subscribe again after stop.
        disposables.clear()
    }
}
