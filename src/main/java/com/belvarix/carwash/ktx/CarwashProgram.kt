/*
 * Builds the styled price text for a car wash program as one Spannable. When the total is below
 * the initial amount, it shows a label, the struck-through initial price on gray and the total on
 * the highlight color. Otherwise it shows only the formatted total. A span set on the empty
 * builder first lets its styling grow to cover everything appended after it.
 */
package com.belvarix.carwash.ktx

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder

import androidx.core.content.ContextCompat

import com.dorronex.android.R
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.pelnotro.utils.PriceTextStyle
import com.belvarix.pelnotro.utils.SpanProvider

import dimensions.dpToPx

import money.format

import spans.appendStyled

fun CarWashProgram.formatPrices(context: Context): Spannable {
    val initialPriceFormatted = initialAmount.format(currency)
    val finalTotalPriceFormatted = totalAmount.format(currency)

    val youSavePriceTxt = context.resources.getString(R.string.payment_price_in_mobile_app)

    val margin = 2.5f.dpToPx(context)

    val colorWhite = ContextCompat.getColor(context, R.color.white)
    val colorGray = ContextCompat.getColor(context, R.color.gray)
    val colorHighlight = ContextCompat.getColor(context, R.color.primary_highlight)

    val sb = SpannableStringBuilder()
    // The span is zero-length at position 0 with inclusive flags, so it expands over all text
    // appended later rather than covering nothing.
    sb.setSpan(SpanProvider(context).getSpan(), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    // Only a strict drop counts as a discount: initial 10 and total 8 gives the label plus both
    // prices, while equal amounts (10 and 10) or a higher total fall to the else branch.
    if (totalAmount < initialAmount) {
        // Discounted: label, then the struck-through initial price and the highlighted total
        sb.append(youSavePriceTxt)
        sb.append("  ")
        // Non-breaking spaces pad the price inside its background so the colored box does not end
        // flush against the digits and the padding cannot be broken apart.
        sb.appendStyled(
            text = "\u00A0$initialPriceFormatted\u00A0",
            style = PriceTextStyle(
                margin = margin,
                textColor = colorWhite,
                strike = true,
                textBackgroundColor = colorGray
            )
        )

        sb.append("  ")

        sb.appendStyled(
            text = "\u00A0$finalTotalPriceFormatted\u00A0",
            style = PriceTextStyle(
                margin = margin,
                textColor = colorWhite,
                strike = false,
                textBackgroundColor = colorHighlight
            )
        )
    } else {
        // Plain text here, with no price style; it still takes the span set on the empty builder.
        sb.append(finalTotalPriceFormatted)
    }

    return sb
}
