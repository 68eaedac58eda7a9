/*
 * Replacement span that measures and draws its range with the same measureText width.
 */
package com.belvarix.pelnotro.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * How a price is drawn inside a text: in [textColor] on a [textBackgroundColor] box, with [margin]
 * pixels left free on both sides, struck through when [strike].
 */
class PriceTextStyle(
    val margin: Float,
    val textColor: Int,
    val strike: Boolean,
    val textBackgroundColor: Int
) : ReplacementSpan() {

    /**
     * Text 40.6 pixels wide with a margin of 4 takes 48 pixels, because toInt drops the fraction.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * margin).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = paint.measureText(text, start, end)
        val color = paint.color
        paint.color = textBackgroundColor
        // The box covers only the text, not the margins, and fills the line from top to bottom.
        canvas.drawRect(RectF(x + margin, top.toFloat(), x + margin + width, bottom.toFloat()), paint)
        paint.color = textColor
        paint.isStrikeThruText = strike
        canvas.drawText(text, start, end, x + margin, y.toFloat(), paint)
        // The paint is shared with the rest of the line, so its colour is put back and
        // strike-through is switched off after drawing.
        paint.isStrikeThruText = false
        paint.color = color
    }
}
