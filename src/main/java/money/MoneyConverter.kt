/*
 * Two plain mappings. On the way out, the currency object becomes its ISO code string. On the way
 * in, that code string is handed back to Money's constructor.
 */
package money

import com.belvarix.view.payment.method.chooser.FuelReservationDescriptor
import com.dorronex.commons.money.Money

/**
 * Converts Money to and from its serializable form.
 */
object MoneyConverter {

    /**
     * The amount BigDecimal is passed as is, so its scale is kept.
     */
    @JvmStatic
    fun toSerializableMoney(money: Money): SerializableMoney =
        SerializableMoney(money.amount, money.currency.currencyCode)

    /**
     * The stored code string goes to Money unchanged.
     */
    @JvmStatic
    fun toMoney(money: SerializableMoney): Money = Money(money.amount, money.currencyCode)
}

/** The reservation's default amount as money. */
fun FuelReservationDescriptor.toMoney(): Money = Money(defaultAmount, currency)
