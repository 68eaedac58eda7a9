/*
 * Lays out a trip's figures as four text views in one horizontal row: distance number, kilometre
 * unit, duration number and minute unit. The unit labels are fixed at construction, and callers
 * set the numbers and the two colour groups separately. startTimerAnimation fades the duration
 * number between full and 40% opacity until stopTimerAnimation cancels it and restores full
 * opacity.
 */
package com.belvarix.pelnotro.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R
import java.util.Locale

/**
 * Shows a trip's distance in kilometres and its duration in minutes, each with its unit; while a
 * trip runs the duration pulses.
 */
class DistanceDurationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val distanceText = TextView(context)
    private val distanceUnit = TextView(context).apply { setText(R.string.trip_unit_kilometers) }
    private val durationText = TextView(context)
    private val durationUnit = TextView(context).apply { setText(R.string.trip_unit_minutes) }
    private var timerAnimator: ValueAnimator? = null

    init {
        orientation = HORIZONTAL
        listOf(distanceText, distanceUnit, durationText, durationUnit).forEach { addView(it) }
        setDistance(0f)
        setDuration(0L)
    }

    /** Shows a distance given in metres, in kilometres with one decimal. */
    fun setDistance(meters: Float) {
        // Divides by 1000 and rounds to one decimal in the device locale, e.g. 12345 m gives "12.3
        // " (or "12,3 " where a comma is the decimal mark); the trailing space separates it from
        // the unit.
        distanceText.text = String.format(Locale.getDefault(), "%.1f ", meters / 1000)
    }

    fun setDuration(minutes: Long) {
        // The leading spaces set the duration apart from the kilometre unit before it.
        durationText.text = String.format(Locale.getDefault(), "  %d ", minutes)
    }

    fun setTextColor(color: Int) {
        distanceText.setTextColor(color)
        durationText.setTextColor(color)
    }

    fun setUnitTextColor(color: Int) {
        distanceUnit.setTextColor(color)
        durationUnit.setTextColor(color)
    }

    fun startTimerAnimation() {
        // Cancels any running pulse first, so repeated starts never leave two animators fading the
        // same view.
        stopTimerAnimation()
        timerAnimator = ObjectAnimator.ofFloat(durationText, View.ALPHA, 1f, 0.4f).apply {
            duration = 1000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopTimerAnimation() {
        timerAnimator?.cancel()
        timerAnimator = null
        durationText.alpha = 1f
    }
}
