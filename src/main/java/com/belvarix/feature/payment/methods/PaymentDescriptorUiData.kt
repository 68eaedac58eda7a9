package com.belvarix.feature.payment.methods

import android.content.Context
import com.belvarix.carwash.PaymentDescriptor
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.ui.PaymentPicker
import com.belvarix.payment.ui.getHeaderString
import com.belvarix.payment.ui.getIconRes
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import com.belvarix.view.payment.method.chooser.PaymentMethodsSelectingStrategy
import com.belvarix.view.payment.method.chooser.PaymentMethodsSortingStrategy
import com.belvarix.view.payment.method.chooser.PaymentMethodsUiInfo

/** A payment method offered to the user, titled and drawn as the payment picker does it. */
data class PaymentDescriptorUiData(val descriptor: PaymentDescriptor) : PaymentMethodUiData() {

    private val item get() = PaymentPicker.Item(descriptor.key, extra = descriptor.extra ?: Any())

    override fun getTitle(context: Context): String = getHeaderString(item, context)

    override val iconResId: Int? get() = getIconRes(item)
}

/** Each descriptor becomes a [PaymentDescriptorUiData]. */
class DescriptorUiDataMapper : PaymentDescriptorToPaymentMethodUiDataMapper {
    override fun mapDescriptors(descriptors: List<PaymentDescriptor>): List<PaymentMethodUiData> =
        descriptors.map(::PaymentDescriptorUiData)
}

/** A method is a card when it pays with a stored card token. */
class CreditCardVerifier : IsCardVerifier {
    override fun isCard(paymentMethodUiData: PaymentMethodUiData): Boolean =
        (paymentMethodUiData as? PaymentDescriptorUiData)?.descriptor?.key?.service is CreditCard
}

/** Picks the first method of the provider the user paid with last, else the first method. */
class LastUsedPaymentMethodSelectingStrategy : PaymentMethodsSelectingStrategy {
    override fun selectMethod(uiInfo: PaymentMethodsUiInfo): PaymentMethodUiData =
        uiInfo.paymentMethods.firstOrNull { (it as? PaymentDescriptorUiData)?.descriptor?.key?.psp == uiInfo.lastUsedPsp }
            ?: uiInfo.paymentMethods.first()
}

/** Keeps the methods in the order the back end gave them. */
class BackEndOrderSortingStrategy : PaymentMethodsSortingStrategy {
    override fun sortMethods(uiInfo: PaymentMethodsUiInfo): PaymentMethodsUiInfo = uiInfo
}
