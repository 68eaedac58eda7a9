package money

import com.dorronex.commons.money.Money
import com.belvarix.view.payment.method.chooser.FuelReservationDescriptor

/** The descriptor's default amount in its currency. */
fun FuelReservationDescriptor.toMoney(): Money = Money(defaultAmount, currency)
