/*
 * Resolves a payment method's name to resource ids by looking them up by name at runtime. If no
 * resource has that name, the result is null.
 */
package com.belvarix.pelnotro.feature.payment.receipt

import android.content.Context
import dagger.Module
import dagger.Provides

/** The receipts' payment-method icons and extra texts: the app's drawable and string named after the method. */
@Module
class ReceiptDictionariesModule {

    /** A payment method's receipt icon is the app's drawable of the method's name, lower-cased. */
    @Provides
    fun receiptPaymentMethodDictionary(context: Context): ReceiptPaymentMethodDictionary =
        object : ReceiptPaymentMethodDictionary {
            // getIdentifier returns 0 when no resource matches, which takes it to null. For
            // example, "VISA" looks up the drawable "visa".
            override fun getPaymentMethodResId(paymentMethod: String): Int? =
                context.resources.getIdentifier(paymentMethod.lowercase(), "drawable", context.packageName)
                    .takeIf { it != 0 }
        }

    /** A payment method's extra receipt text is the app's string `receipt_info_` and the method's name, lower-cased. */
    @Provides
    fun receiptAdditionalInfoDictionary(context: Context): ReceiptAdditionalInfoDictionary =
        object : ReceiptAdditionalInfoDictionary {
            // For example, "MobilePay" looks up the string "receipt_info_mobilepay"; lowercase()
            // uses the root locale, so the result does not depend on the device language.
            override fun getAdditionalInfoResId(paymentMethod: String): Int? =
                context.resources.getIdentifier("receipt_info_" + paymentMethod.lowercase(), "string", context.packageName)
                    .takeIf { it != 0 }
        }
}
