/*
 * Adapts back-end payment descriptors to the rows of the shared payment method chooser. Mapper
 * wraps each descriptor, and each row asks the payment picker helpers for its title and icon.
 * CardVerifier tells saved cards apart, and LastUsedPspStrategy uses it to order the list and pick
 * the preselected row. Only rows of this class are recognised, so any other row type never counts
 * as a card.
 */
package com.belvarix.feature.payment.methods

import android.content.Context
import com.belvarix.carwash.PaymentDescriptor
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.ui.PaymentPicker
import com.belvarix.payment.ui.getHeaderString
import com.belvarix.payment.ui.getIconRes
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import com.belvarix.view.payment.method.chooser.PaymentMethodsSelectingStrategy
import com.belvarix.view.payment.method.chooser.PaymentMethodsSortingStrategy
import com.belvarix.view.payment.method.chooser.PaymentMethodsUiInfo

/** One payment method of the back end's list, titled and iconned as the payment picker shows it. */
data class PaymentDescriptorUiData(val descriptor: PaymentDescriptor) : PaymentMethodUiData() {

    val key: PaymentKey
        get() = descriptor.key

    /**
     * Built anew on each access. A descriptor without extra gets a fresh placeholder object, so
     * the picker helpers always receive a non-null extra.
     */
    private val item: PaymentPicker.Item
        get() = PaymentPicker.Item(descriptor.key, extra = descriptor.extra ?: Any())

    override fun getTitle(context: Context): String = getHeaderString(item, context)

    override val iconResId: Int?
        get() = getIconRes(item)

    /** Maps each descriptor to its own row. */
    class Mapper : PaymentDescriptorToPaymentMethodUiDataMapper {
        override fun mapDescriptors(descriptors: List<PaymentDescriptor>): List<PaymentMethodUiData> =
            descriptors.map { PaymentDescriptorUiData(it) }
    }

    /** A saved card is a method whose service is a card token. */
    class CardVerifier : IsCardVerifier {
        override fun isCard(paymentMethodUiData: PaymentMethodUiData): Boolean =
            (paymentMethodUiData as? PaymentDescriptorUiData)?.key?.service is CreditCard
    }

    /**
     * Orders saved cards first, otherwise in the back end's order, and picks the first method of
     * the last used PSP, else the first method.
     */
    class LastUsedPspStrategy(private val isCardVerifier: IsCardVerifier) :
        PaymentMethodsSortingStrategy, PaymentMethodsSelectingStrategy {

        /**
         * sortedBy on a Boolean key puts false first and is stable, so cards lead and each group
         * keeps the back end's order. For example, [A, cardB, C, cardD] becomes [cardB, cardD, A,
         * C].
         */
        override fun sortMethods(uiInfo: PaymentMethodsUiInfo): PaymentMethodsUiInfo =
            uiInfo.copy(paymentMethods = uiInfo.paymentMethods.sortedBy { !isCardVerifier.isCard(it) })

        /**
         * The list must not be empty: when nothing matches, first() throws NoSuchElementException.
         */
        override fun selectMethod(uiInfo: PaymentMethodsUiInfo): PaymentMethodUiData =
            uiInfo.paymentMethods.firstOrNull { (it as? PaymentDescriptorUiData)?.key?.psp == uiInfo.lastUsedPsp }
                ?: uiInfo.paymentMethods.first()
    }
}
