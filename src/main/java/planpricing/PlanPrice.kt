package planpricing

import java.math.BigDecimal
import java.util.Currency

/**
 * The price of a plan or an upsell option in its currency.
 */
data class PlanPrice(val value: BigDecimal, val currency: Currency)
