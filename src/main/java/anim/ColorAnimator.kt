/*
 * Makes single animators that change a view's colour, height, alpha or visibility, each meant to
 * be combined in an AnimatorSet. Only the visibility animator sets its own duration, so the set or
 * the caller gives the others theirs.
 */
package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** Animators of a view's colours, height, alpha and visibility, for use in an AnimatorSet. */
object ColorAnimator {

    /** Animates a colour from [from] to [to], handing each value to [onColor]. */
    @JvmStatic
    fun ofColor(from: Int, to: Int, onColor: (Int) -> Unit): Animator =
        ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            // ArgbEvaluator blends each colour channel, and the value arrives boxed, hence the
            // cast to Int.
            addUpdateListener { onColor(it.animatedValue as Int) }
        }

    /** Animates the layout height of [view] from [from] to [to] pixels. */
    @JvmStatic
    fun ofHeight(view: View, from: Int, to: Int): Animator =
        ValueAnimator.ofInt(from, to).apply {
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                // Changing layoutParams alone doesn't resize the view; the new height takes effect
                // only after the layout pass this requests.
                view.requestLayout()
            }
        }

    /** Animates the alpha of [view] from [from] to [to]. */
    @JvmStatic
    fun ofAlpha(view: View, from: Float, to: Float): Animator =
        ObjectAnimator.ofFloat(view, View.ALPHA, from, to)

    /** Shows or hides [view] when the animation ends. */
    @JvmStatic
    fun ofVisibility(view: View, visible: Boolean): Animator =
        ValueAnimator.ofInt(0, 1).apply {
            // A zero duration makes this a pure step: in a sequence it ends at once, so visibility
            // flips exactly when its turn comes.
            duration = 0
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hiding uses GONE, so the view also gives up its space in the layout.
                    view.visibility = if (visible) View.VISIBLE else View.GONE
                }
            })
        }
}
