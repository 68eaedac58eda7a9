/*
 * Supplies the award screen's row factory.
 */
package modules

import awarditems.AboutAwardsItemsFactory
import dagger.Module
import dagger.Provides

/** The award screen's bindings: the factory of its rows. */
@Module
class AboutAwardModule {

    /**
     * The binding is unscoped, so each injection gets a new factory.
     */
    @Provides
    fun aboutAwardsItemsFactory() = AboutAwardsItemsFactory()
}
