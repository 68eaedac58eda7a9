package receipts

import com.belvarix.payment.receipt.ReceiptUiData
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary
import com.dorronex.android.R
import com.priretia.payment.fuel.api.response.FuelReceipt
import resources.ResourceProvider

/** Turns a finished fuel order's receipt into what the receipt screen shows: litres, prices, discount. */
fun FuelReceipt.mapToPathwayData(
    resourceProvider: ResourceProvider,
    paymentMethodDictionary: ReceiptPaymentMethodDictionary
): ReceiptUiData = ReceiptUiData(
    orderId = orderId,
    transactionDate = getTransactionDate(),
    transactionNumber = transactionNumber,
    success = true,
    statusInfo = resourceProvider.getString(R.string.payment_receipt_fuel_status_success),
    product = productDisplayName,
    units = resourceProvider.getString(R.string.payment_receipt_fuel_litres, getLitresValue()),
    totalAmountBeforeDiscount = getTotalAmountBeforeDiscountValue(),
    totalAmountAfterDiscount = getTotalAmountAfterDiscountValue(),
    vatAmount = getVatAmountValue(),
    discountType = discountType,
    discountAmount = getDiscountAmountValue(),
    paymentMethod = paymentMethod,
    paymentMethodRes = paymentMethod?.let { paymentMethodDictionary.getPaymentMethodResId(it) },
    currency = currency ?: "",
    deliveryChannel = deliveryChannel
)
