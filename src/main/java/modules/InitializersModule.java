/*
 * Gives the application a one-element set of initializers whose only task refreshes all stored
 * stations.
 */
package modules;

import base.Initializer;
import com.belvarix.pelnotro.managers.StationsDataManager;
import dagger.Module;
import dagger.Provides;
import java.util.Collections;
import java.util.Set;

/**
 * The start-up work that the application runs, under the key of the application's setter
 * ({@code Set<? extends Initializer>}).
 */
@Module
public abstract class InitializersModule {

    /**
     * Collections.singleton makes the set immutable, and the lambda ignores the application it
     * receives and only calls refreshAll.
     */
    @Provides
    static Set<? extends Initializer> initializers(StationsDataManager stationsDataManager) {
        // The stored stations follow the language and the business unit for the whole run.
        return Collections.singleton(application -> stationsDataManager.refreshAll());
    }
}
