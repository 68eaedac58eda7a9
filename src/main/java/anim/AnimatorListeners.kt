/*
 * Builds animator listeners from lambdas, so callers need not subclass the adapter. Only start and
 * end are forwarded; the other callbacks keep the adapter's empty bodies.
 */
package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Animator listeners built from lambdas. */
object AnimatorListeners {

    /** A listener that calls [onEnd] when the animation ends. */
    @JvmStatic
    fun create(onEnd: (Animator) -> Unit): Animator.AnimatorListener =
        create({ }, onEnd)

    /** A listener that calls [onStart] when the animation starts and [onEnd] when it ends. */
    @JvmStatic
    fun create(onStart: (Animator) -> Unit, onEnd: (Animator) -> Unit): Animator.AnimatorListener =
        object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) = onStart(animation)

            // Android also calls this after a cancel, so onEnd runs whether the animation finished
            // or was cancelled.
            override fun onAnimationEnd(animation: Animator) = onEnd(animation)
        }
}
