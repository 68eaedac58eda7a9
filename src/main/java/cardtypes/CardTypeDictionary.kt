/*
 * Maps each card type to its display name string and its icon drawable.
 */
package cardtypes

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.belvarix.payment.cards.PaymentCardType
import com.dorronex.android.R
import javax.inject.Inject

/**
 * The display name of each card type; an unknown type has a blank name.
 */
class CardTypeDictionary @Inject constructor() {

    @StringRes
    fun nameRes(type: PaymentCardType): Int = when (type) {
        PaymentCardType.VISA -> R.string.card_type_visa
        PaymentCardType.MASTERCARD -> R.string.card_type_mastercard
        PaymentCardType.UNKNOWN -> R.string.card_type_unknown
    }

    /** The icon of each card type; an unknown type has the plain card icon. */
    @DrawableRes
    fun lookup(type: PaymentCardType): Int = when (type) {
        PaymentCardType.VISA -> R.drawable.ic_visa
        PaymentCardType.MASTERCARD -> R.drawable.ic_mastercard
        PaymentCardType.UNKNOWN -> R.drawable.card
    }
}
