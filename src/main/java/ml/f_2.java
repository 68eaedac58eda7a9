/*
 * Builds, without starting it, an animation that scales a view's X and Y together towards 0 to
 * hide it or towards 1 to show it.
 */
package ml;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animates a floating button out of sight (shrinking to nothing) or back in (growing to full size).
 */
public final class f_2 {

    /**
     * Holds only static members, so the constructor is private and the class cannot be
     * instantiated.
     */
    private f_2() {
    }

    /**
     * The returned set is not started; the caller must call start().
     */
    public static Animator e(View view, boolean hide) {
        // Only an end value is given, so each animator runs from the view's current scale. The
        // view's visibility is not changed.
        float scale = hide ? 0f : 1f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        return set;
    }
}
