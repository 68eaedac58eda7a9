/*
 * Provides the card repository over UserService and a terms-support check. Neither is scoped, so
 * each injection gets a new instance.
 */
package modules

import com.belvarix.payment.cards.PaymentCardRepository
import com.belvarix.pelnotro.feature.user.api.DefaultPaymentCardRepository
import com.belvarix.pelnotro.feature.user.api.UserService
import dagger.Module
import dagger.Provides
import tac.TacSupportChecker

/** The payment screens' back end: the user's saved cards and the payment terms. */
@Module
class PaymentModule {

    /**
     * The default repository wraps the injected UserService.
     */
    @Provides
    fun paymentCardRepository(userService: UserService): PaymentCardRepository = DefaultPaymentCardRepository(userService)

    /** The back end serves the payment terms by type (the "services" endpoints), as the cards screen reads them. */
    @Provides
    fun tacSupportChecker(): TacSupportChecker = TacSupportChecker { true }
}
