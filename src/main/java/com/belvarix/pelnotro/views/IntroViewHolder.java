/*
 * IntroItemAnimator calls createIntroAnimation once per intro run, adds its own listener to the
 * returned animator and starts it.
 */
package com.belvarix.pelnotro.views;

import android.animation.Animator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that can play a swipe intro: IntroItemAnimator runs the animation it creates and
 * calls onCancelIntroAnimation when the intro is stopped early.
 */
public abstract class IntroViewHolder extends RecyclerView.ViewHolder {

    public IntroViewHolder(View itemView) {
        super(itemView);
    }

    public abstract Animator createIntroAnimation();

    public abstract void onCancelIntroAnimation();
}
