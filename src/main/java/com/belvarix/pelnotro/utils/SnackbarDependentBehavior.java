/*
 * Moves the child view upward so that it stays above any Snackbar layout overlapping it in a
 * CoordinatorLayout. layoutDependsOn makes every snackbar layout a dependency. CoordinatorLayout
 * then reports each change or removal of such a view, and both callbacks recompute the translation
 * from all current overlapping snackbars. The new translation is applied at once, or animated when
 * it jumps by a full snackbar height.
 */
package com.belvarix.pelnotro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Behavior for moving a view up, out of the way, when a snackbar appears.
 */
public class SnackbarDependentBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Last translation applied to the child, starting at 0; repeated callbacks with an unchanged
     * result return early.
     */
    private float offset;

    public SnackbarDependentBehavior() {
    }

    public SnackbarDependentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        updateTranslation(parent, child, dependency);
        // False because only translationY changes, not the child's layout size or position.
        return false;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        updateTranslation(parent, child, dependency);
    }

    private void updateTranslation(CoordinatorLayout parent, V child, View dependency) {
        float translation = computeTranslation(parent, child);
        if (translation == offset) {
            return;
        }

        // Cancels any running animation so it cannot overwrite the new value afterwards.
        ViewCompat.animate(child).cancel();

        // A change equal to the whole snackbar height animates over 200 ms. For example, offset 0
        // with a 144 px snackbar fully shown gives a jump of 144. Smaller steps, as while the
        // snackbar slides, are applied directly.
        if (Math.abs(translation - offset) == dependency.getHeight()) {
            ViewCompat.animate(child).setDuration(200).translationY(translation);
        } else {
            child.setTranslationY(translation);
        }

        offset = translation;
    }

    private float computeTranslation(CoordinatorLayout parent, V child) {
        float translation = 0;
        List<View> dependencies = parent.getDependencies(child);
        int size = dependencies.size();
        for (int i = 0; i < size; i++) {
            View view = dependencies.get(i);
            if (layoutDependsOn(parent, child, view) && parent.doViewsOverlap(child, view)) {
                // Keeps the lowest (most negative) value. A 120 px snackbar translated 40 px down
                // gives -80, so the child rises 80 px. The result is never above 0.
                translation = Math.min(translation, view.getTranslationY() - view.getHeight());
            }
        }
        return translation;
    }
}
