/*
 * A closed hierarchy, so a when over the two cases needs no else branch. Editable carries the
 * default, the currency and the bounds, and any of them may be null.
 */
package reservation

import java.math.BigDecimal
import java.util.Currency

/** The fuel amount that a purchase reserves by default, and the range the user may pick from. */
sealed class FuelReservationPreset {
    /** The back end gives no preset: the app's own amounts apply. */
    object Default : FuelReservationPreset()

    /**
     * A data class, so two presets with equal fields are equal.
     */
    data class Editable(
        val defaultAmount: BigDecimal?,
        val currency: Currency?,
        val minAmount: BigDecimal?,
        val maxAmount: BigDecimal?
    ) : FuelReservationPreset()
}
