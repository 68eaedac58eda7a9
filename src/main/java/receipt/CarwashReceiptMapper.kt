/*
 * Maps a car wash receipt field by field into ReceiptUiData, filling gaps with defaults and
 * choosing the status text from the success and tunnel flags. Missing amounts become zero. Payment
 * method resources come from the dictionaries passed in, and strings resolves the additional-info
 * resource into text.
 */
package receipt

import com.belvarix.carwash.api.response.CarWashReceipt
import com.belvarix.payment.receipt.ReceiptUiData
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptAdditionalInfoDictionary
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary
import strings.CarwashReceiptStrings
import java.math.BigDecimal

/** Turns a finished car wash's receipt into what the receipt screen shows. */
object CarwashReceiptMapper {

    /**
     * success and hasTunnelWash come from the caller, not from the receipt.
     */
    fun map(
        receipt: CarWashReceipt,
        strings: CarwashReceiptStrings,
        paymentMethodDictionary: ReceiptPaymentMethodDictionary,
        additionalInfoDictionary: ReceiptAdditionalInfoDictionary,
        success: Boolean,
        hasTunnelWash: Boolean
    ): ReceiptUiData {
        // A missing total becomes zero, and it also stands in for a missing initial amount.
        // Example: no initial amount and a total of 10 give both before-discount and
        // after-discount amounts of 10.
        val total = receipt.getTotalAmountValue() ?: BigDecimal.ZERO
        // units is always null for a car wash. additionalInfo is present only when a payment
        // method exists and the dictionary maps it to a resource.
        return ReceiptUiData(
            orderId = receipt.id,
            transactionDate = receipt.getTransactionDate(),
            transactionNumber = receipt.transactionNumber,
            success = success,
            statusInfo = when {
                // Failure is checked first, so a failed tunnel wash still shows the failed status.
                !success -> strings.statusFailed
                // Chosen only for a successful wash.
                hasTunnelWash -> strings.statusSuccessTunnel
                else -> strings.statusSuccess
            },
            product = receipt.product,
            units = null,
            totalAmountBeforeDiscount = receipt.getInitialAmountValue() ?: total,
            totalAmountAfterDiscount = total,
            vatAmount = receipt.getVatAmountValue() ?: BigDecimal.ZERO,
            discountType = receipt.discountType,
            discountAmount = receipt.getDiscountAmountValue() ?: BigDecimal.ZERO,
            paymentMethod = receipt.paymentMethod,
            paymentMethodRes = receipt.paymentMethod?.let { paymentMethodDictionary.getPaymentMethodResId(it) },
            currency = receipt.currency ?: "",
            deliveryChannel = receipt.deliveryChannel,
            additionalInfo = receipt.paymentMethod
                ?.let { additionalInfoDictionary.getAdditionalInfoResId(it) }
                ?.let { strings.get(it) }
        )
    }
}
