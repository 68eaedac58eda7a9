/*
 * Converts payment descriptors into a list of payment method UI data for the chooser.
 */
package com.belvarix.feature.payment.methods

import com.belvarix.carwash.PaymentDescriptor
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData

interface PaymentDescriptorToPaymentMethodUiDataMapper {
    fun mapDescriptors(descriptors: List<PaymentDescriptor>): List<PaymentMethodUiData>
}
