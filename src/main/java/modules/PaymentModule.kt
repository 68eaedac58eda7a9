package modules

import android.content.Context
import com.belvarix.carwash.di.jacksonRetrofit
import com.belvarix.feature.mp.tac.remote.api.MpTacService
import com.belvarix.payment.cards.PaymentCardRepository
import com.belvarix.pelnotro.feature.user.api.DefaultPaymentCardRepository
import com.belvarix.pelnotro.feature.user.api.UserService
import dagger.Module
import dagger.Provides
import tac.TacSupportChecker

/** The payment screens' back end: the user's saved cards and the payment terms. */
@Module
class PaymentModule {

    @Provides
    fun paymentCardRepository(userService: UserService): PaymentCardRepository = DefaultPaymentCardRepository(userService)

    /** Its request models are Jackson-annotated ("services", "acceptedTcVersionIds"). */
    @Provides
    fun mpTacService(context: Context): MpTacService = jacksonRetrofit(context).create(MpTacService::class.java)

    /** The back end serves the payment terms by type (the "services" endpoints), as the cards screen reads them. */
    @Provides
    fun tacSupportChecker(): TacSupportChecker = TacSupportChecker { true }
}
