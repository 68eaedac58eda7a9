/*
 * Horizontal step indicator that builds maxProgress equal-weight colored step views, separated by
 * fixed-width dividers, and gives the first progress steps the active color. Colors, divider
 * width, step count and initial progress come from styled attributes read once at construction.
 * Changing maxProgress rebuilds all children. Changing progress animates only the steps whose
 * color must change, each over 300 ms.
 */
package com.belvarix.ui

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dorronex.android.R

class StepProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Read by the property initializers below, which run before init recycles it.
     */
    private val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.StepProgressView)
    private val progressColor: Int = array.getInteger(R.styleable.StepProgressView_activeColor, Color.RED)
    private val inactiveColor: Int = array.getInteger(R.styleable.StepProgressView_inactiveColor, Color.GRAY)
    private val dividerColor: Int = array.getInteger(R.styleable.StepProgressView_dividerColor, Color.WHITE)
    /**
     * Holds only the step views, in order and without dividers, so indices match progress
     * positions.
     */
    private val stepViews: MutableList<View> = arrayListOf()
    var maxProgress = array.getInteger(R.styleable.StepProgressView_maxProgress, 5)
        set(value) {
            field = value
            removeAllViews()
            buildSteps()
        }
    var dividerWidthPx = array.getDimension(R.styleable.StepProgressView_dividerWidth, 5f)
    var progress = array.getInteger(R.styleable.StepProgressView_progress, 0)
        set(value) {
            // Values outside 0..maxProgress are ignored; for example, 6 with maxProgress 5 leaves
            // progress unchanged.
            if (value in 0..maxProgress) {
                field = value
                animateSteps()
            }
        }


    init {
        array.recycle()
        buildSteps()
    }

    // Only steps whose current color differs from their target color get animated.
    private fun animateSteps() {
        // Step i is active when i < progress: progress 2 of 5 wants steps 0–1 active and steps 2–4
        // inactive.
        val steps = ArrayList<View>()
        val inactive = ArrayList<View>()
        stepViews.indices.forEach {
            // Relies on every step background being a ColorDrawable, which buildSteps sets through
            // setBackgroundColor.
            val stepColor = (stepViews[it].background as ColorDrawable).color
            when {
                it < progress && stepColor != progressColor -> steps += stepViews[it]
                it >= progress && stepColor != inactiveColor -> inactive += stepViews[it]
            }
        }
        // Both animators always start, even with empty lists, and each recolors its list on every
        // frame.
        with(createColorAnimator(inactiveColor, progressColor) { setStepsColor(steps, it) }) { start() }
        with(createColorAnimator(progressColor, inactiveColor) { setStepsColor(inactive, it) }) { start() }
    }

    private fun setStepsColor(stepList: List<View>, color: Int) = stepList.forEach { it.setBackgroundColor(color) }

    private fun createColorAnimator(colorFrom: Int, colorTo: Int, action: (c: Int) -> Unit): Animator =
        ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
            addUpdateListener {
                action(it.animatedValue as Int)
            }
            duration = 300
        }

    @Suppress("SameParameterValue")
    private fun createView(_width: Int, _height: Int, _weight: Float = 1f) = View(context).apply {
        layoutParams = LayoutParams(_width, _height, _weight)
    }


    private fun buildSteps() {
        stepViews.clear()
        (0 until maxProgress).forEach { i ->
            stepViews += createView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .apply {
                    setBackgroundColor(inactiveColor)
                    addView(this)
                }

            // A divider sits between two steps, not after the last one.
            if (i != maxProgress - 1) {
                View(context).apply { setBackgroundColor(dividerColor) }.also { view ->
                    view.layoutParams = LayoutParams(dividerWidthPx.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                    addView(view)
                }
            }
        }
        animateSteps()

    }

    companion object

}
