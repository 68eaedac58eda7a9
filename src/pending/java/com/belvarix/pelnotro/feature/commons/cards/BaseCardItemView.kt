/*
 * Card row view that inflates its own layout into itself and exposes the child views as public
 * properties for callers to fill. A helper recolors the card's text in one call. Callers set
 * content directly on these views, and this class keeps no state of its own.
 */
package com.belvarix.pelnotro.feature.commons.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.dorronex.android.R

import utils.ColorUtils

class BaseCardItemView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this inflation
     * must stay above the findViewById properties or they would not find their views.
     */
    init {
        inflate(context, R.layout.view_loyalty_card_item, this)
    }

    val cardNumberTitleTextView: TextView = findViewById(R.id.cardNumberTitle)
    val cardNumberTextView: TextView = findViewById(R.id.cardNumberValue)
    val cardExpireTitleTextView: TextView = findViewById(R.id.expiresCardTitle)
    val cardExpireTextView: TextView = findViewById(R.id.expiresCardValue)
    val paymentSystem: ImageView = findViewById(R.id.paymentSystem)
    val authPendingDescription: TextView = findViewById(R.id.authenticationPendingDescription)
    val backgroundView: View = findViewById(R.id.cardBackgroundLayout)
    val cardType: ImageView = findViewById(R.id.typeCard)
    val defaultDescription: TextView = findViewById(R.id.defaultDescription)
    val menuButton: ImageButton = findViewById(R.id.menuButton)

    /**
     * Resolves the color resource once and applies it to five text views. authPendingDescription
     * keeps its own color.
     */
    fun setTextColor(@ColorRes colorRes: Int) {
        val textColor = ColorUtils.getColor(colorRes, context)
        listOf(cardNumberTitleTextView, cardNumberTextView, cardExpireTitleTextView, cardExpireTextView, defaultDescription)
            .forEach { it.setTextColor(textColor) }
    }
}
