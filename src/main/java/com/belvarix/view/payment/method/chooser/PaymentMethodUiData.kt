/*
 * Base for a displayable payment method: subclasses give a title and an optional icon, and the
 * display title and proceed label have defaults.
 */
package com.belvarix.view.payment.method.chooser

import android.content.Context
import com.dorronex.android.R

abstract class PaymentMethodUiData {

    abstract fun getTitle(context: Context) : String

    open fun getDisplayTitle(context: Context) = getTitle(context)

    open fun getProceedLabel(context: Context): String = context.getString(R.string.proceed_to_payment)

    abstract val iconResId: Int?
}
