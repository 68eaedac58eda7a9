package money

import java.io.Serializable
import java.math.BigDecimal

/**
 * Money in a form that fits a Bundle: the amount and the ISO 4217 currency code.
 */
data class SerializableMoney(val amount: BigDecimal, val currencyCode: String) : Serializable
