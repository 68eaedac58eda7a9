/*
 * Both view models read stations from StationsDataManager. Because nothing is scoped, each
 * injection gets a new instance.
 */
package modules

import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.pelnotro.viewmodels.FilterMenuViewModel
import com.belvarix.pelnotro.viewmodels.StationsSearchViewModel
import common.PreferencesStore
import dagger.Module
import dagger.Provides
import rx.schedulers.Schedulers

/**
 * The view models of the station search and filter dialogs, which the entry point injects
 * directly (injectStationsSearchFragment, injectStationsFilterFragment); one per dialog.
 */
@Module
object StationsSearchModule {

    /**
     * Search needs only the data manager. The filter view model also takes the app manager, stored
     * preferences and Schedulers.io() as its worker scheduler.
     */
    @Provides
    fun stationsSearchViewModel(dataManager: StationsDataManager) = StationsSearchViewModel(dataManager)

    /** The filter sections are built off the main thread. */
    @Provides
    fun filterMenuViewModel(
        configManager: AppManager,
        stationsDataManager: StationsDataManager,
        preferences: PreferencesStore
    ) = FilterMenuViewModel(configManager, stationsDataManager, preferences, Schedulers.io())
}
