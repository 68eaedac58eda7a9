/*
 * Plays a row's intro animation inside RecyclerView's change-animation pass. A change with the
 * run_intro payload keeps its holder, is tagged with a marker info in the pre-layout pass, and in
 * animateChange is finished at once before the holder's own intro starts. Only one intro is
 * tracked at a time; it is cancelled when RecyclerView ends animations, and introRunning emits
 * true at its start and false at its end.
 */
package com.belvarix.pelnotro.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Item animator that plays the intro of an IntroViewHolder when its row is changed with the
 * "run_intro" payload, and reports through introRunning whether an intro is playing.
 */
public class IntroItemAnimator extends DefaultItemAnimator {

    private static final String RUN_INTRO = "run_intro";

    /**
     * Replays the latest state to each new subscriber, and false before any intro has run.
     */
    private final BehaviorSubject<Boolean> introRunningSubject = BehaviorSubject.create(false);

    public final Observable<Boolean> introRunning = introRunningSubject.asObservable();

    /**
     * Set together in runIntro and cleared together only when that same animation ends.
     */
    private IntroViewHolder runningHolder;
    private Animator runningAnimation;

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // The intro plays on the bound holder itself, so it must not be swapped for a new one.
        return payloads.contains(RUN_INTRO) || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    @NonNull
    @Override
    public ItemHolderInfo recordPreLayoutInformation(
            @NonNull RecyclerView.State state,
            @NonNull RecyclerView.ViewHolder viewHolder,
            int changeFlags,
            @NonNull List<Object> payloads
    ) {
        // Tags the change with an IntroHolderInfo so animateChange can tell it from an ordinary
        // change; holders that are not IntroViewHolders take the default path even with the
        // payload.
        if (payloads.contains(RUN_INTRO) && viewHolder instanceof IntroViewHolder) {
            return new IntroHolderInfo().setFrom(viewHolder);
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public boolean animateChange(
            @NonNull RecyclerView.ViewHolder oldHolder,
            @NonNull RecyclerView.ViewHolder newHolder,
            @NonNull ItemHolderInfo preInfo,
            @NonNull ItemHolderInfo postInfo
    ) {
        // The same-holder check holds for the payload because canReuseUpdatedViewHolder keeps the
        // holder; a change between two holders stays with the default animation.
        if (preInfo instanceof IntroHolderInfo && oldHolder == newHolder) {
            // The row keeps its place; only its content moves, so the change is done at once.
            dispatchAnimationFinished(newHolder);
            runIntro((IntroViewHolder) newHolder);
            return false;
        }
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
    }

    private void runIntro(final IntroViewHolder holder) {
        // Only one intro is tracked, so any previous one is cancelled before this holder's takes
        // its place.
        endIntro();
        final Animator animation = holder.createIntroAnimation();
        runningHolder = holder;
        runningAnimation = animation;
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                holder.onCancelIntroAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the animation still tracked clears the state, so the end of a replaced one
                // cannot wipe the newer intro's fields or publish false while it runs.
                if (runningAnimation == animation) {
                    runningAnimation = null;
                    runningHolder = null;
                    introRunningSubject.onNext(false);
                }
            }
        });
        // Published before start, so subscribers see true before the intro's first frame.
        introRunningSubject.onNext(true);
        animation.start();
    }

    private void endIntro() {
        if (runningAnimation != null) {
            runningAnimation.cancel();
        }
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        // Ends the intro only when RecyclerView ends its own holder; other holders take just the
        // default path.
        if (item == runningHolder) {
            endIntro();
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        endIntro();
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        // Counts a running intro, so anyone asking whether animations run also sees the intro.
        return runningAnimation != null || super.isRunning();
    }

    private static class IntroHolderInfo extends ItemHolderInfo {
    }
}
