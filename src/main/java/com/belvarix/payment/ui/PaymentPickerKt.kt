/*
 * Maps a picker Item to the header text and icon of its row, and styles a row as selected or not.
 * Both mappers branch first on the item's Psp, and then, for Adyen, on whether the service is a
 * CreditCard and whether extra holds a PaymentCard. Subscription items throw IllegalStateException
 * in both mappers, so they cannot be shown in the picker.
 */
@file:JvmName("PaymentPickerKt")

package com.belvarix.payment.ui

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dorronex.android.R
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.cards.PaymentCard
import com.belvarix.payment.cards.PaymentCardType
import com.belvarix.view.payment.method.chooser.PaymentMethodItemView

fun getHeaderString(item: PaymentPicker.Item, context: Context): String =
    when (item.key.psp) {
        Psp.MobilePay -> context.resources.getString(R.string.pay_with_mobile_pay)
        Psp.Adyen -> {
            when (item.key.service) {
                is CreditCard -> {
                    if (item.extra is PaymentCard) {
                        // Puts the card's lastDigits into the format placeholder of the
                        // pay_with_masked_card string.
                        java.lang.String.format(
                            context.resources.getString(R.string.pay_with_masked_card), item.extra.lastDigits
                        )
                    } else {
                        context.resources.getString(R.string.payment_other_card)
                    }
                }
                else -> context.resources.getString(R.string.payment_other_card)
            }
        }
        Psp.Subscription -> throw IllegalStateException("Do not support subscription")
    }

/**
 * Can return null: a PaymentCard of a type other than VISA or MASTERCARD reaches the card
 * overload, which has no icon for it.
 */
@DrawableRes
fun getIconRes(item: PaymentPicker.Item): Int? =
    when (item.key.psp) {
        Psp.MobilePay -> R.drawable.mobilepay
        Psp.Adyen -> {
            when (item.key.service) {
                is CreditCard -> {
                    if (item.extra is PaymentCard) {
                        // extra is a val, so the is check smart-casts it and this call goes to the
                        // PaymentCard overload.
                        getIconRes(item.extra)
                    } else {
                        R.drawable.card
                    }
                }
                else -> R.drawable.card
            }
        }
        Psp.Subscription -> throw IllegalStateException("Do not support subscription")
    }

/**
 * Both branches set the background and the description visibility, so calling this with false also
 * clears a row that was marked selected earlier.
 */
fun PaymentMethodItemView.setRecent(selected: Boolean) {
    if (selected) {
        description.setText(R.string.payment_method_selected)
        description.visibility = View.VISIBLE
        contentBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_warm))
    } else {
        contentBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        description.visibility = View.GONE
    }
}

/**
 * Gives a brand icon only for VISA and MASTERCARD, and null for any other card type.
 */
@DrawableRes
fun getIconRes(card: PaymentCard): Int? =
    when (card.type) {
        PaymentCardType.VISA -> R.drawable.ic_visa
        PaymentCardType.MASTERCARD -> R.drawable.ic_mastercard
        else -> null
    }
