package modules;

import base.Initializer;
import dagger.Module;
import dagger.Provides;
import java.util.Collections;
import java.util.Set;

/**
 * The start-up work that the application runs, under the key of the application's setter
 * ({@code Set<? extends Initializer>}). No piece of the app contributes start-up work yet.
 */
@Module
public abstract class InitializersModule {

    @Provides
    static Set<? extends Initializer> initializers() {
        return Collections.emptySet();
    }
}
