package com.belvarix.pelnotro.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvarix.pelnotro.views.EnablableSwipeCallback;
import com.belvarix.pelnotro.views.IntroItemAnimator;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * This class can help to show intro for every element in RecyclerView before swipe.
 * Usage: 1. Call setup(); 2. Call subscribeToIntroState(); 3. Call runIntro() at your desired moment for showing intro; 4. Call unsubscribe().
 * Intro will be shown only once for every key.
 */
public class RecyclerViewIntroHelper {

    /**
     * Static, so the count is shared by every helper in the process and an intro shown once for a
     * key stays shown until the process ends.
     */
    private static final Map<String, Integer> shownCounts = new HashMap<>();

    private String key;
    private RecyclerView recyclerView;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ItemTouchHelper itemTouchHelper;
    private EnablableSwipeCallback swipeCallback;

    /**
     * Setup intro.
     *
     * @param key          unique key for preventing to show intro twice.
     * @param recyclerView recyclerView for showing intro.
     * @param callback     swipeCallback which supports enabling/disabling swipes.
     */
    public void setup(String key, RecyclerView recyclerView, EnablableSwipeCallback callback) {
        this.key = key;
        this.recyclerView = recyclerView;
        this.swipeCallback = callback;
        // The fields are assigned before this check, so a failing setup still leaves them set.
        if (!(recyclerView.getItemAnimator() instanceof IntroItemAnimator)) {
            throw new IllegalArgumentException("Animator for RecyclerView must by of type IntroItemAnimator");
        }

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Seeding 0 lets runIntro unbox the count without a null check; runIntro before setup
        // would throw on the missing key.
        if (!shownCounts.containsKey(key)) {
            shownCounts.put(key, 0);
        }
    }

    /**
     * Subscribe to intro state changes.
     */
    public void subscribeToIntroState() {
        IntroItemAnimator animator = (IntroItemAnimator) recyclerView.getItemAnimator();
        subscriptions.add(animator.introRunning.subscribe(this::onIntroRunningChanged));
    }

    /**
     * Runs intro.
     * This method makes a visible item send animation/intro state changes to IntroItemAnimator.
     * Actual behavior (showing and stopping intro) depends on implementation of IntroItemAnimator.
     * This method can be called multiple times but intro will be shown only after the first time.
     */
    public void runIntro() {
        // With a count of 1 or more the intro is skipped, so it runs at most once per key even
        // across helper instances.
        int shownCount = shownCounts.get(key);
        if (shownCount >= 1) {
            return;
        }
        notifyLastVisibleItem();
        // The count is raised even when no item was notified, for example with an empty list or a
        // non-linear layout manager.
        shownCounts.put(key, ++shownCount);
    }

    /**
     * Returns {@link ItemTouchHelper} instance, connected to given recyclerView.
     */
    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    /**
     * Unsubscribe from intro state changes.
     */
    public void unsubscribe() {
        subscriptions.clear();
    }

    private void notifyLastVisibleItem() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // A negative position means no visible item, so nothing is notified.
        int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (position >= 0) {
            // The "run_intro" payload lets the animator tell an intro change apart from an
            // ordinary item update.
            recyclerView.getAdapter().notifyItemChanged(position, "run_intro");
        }
    }

    private void onIntroRunningChanged(Boolean isRunning) {
        // Swiping is disabled for as long as the intro animation runs.
        this.swipeCallback.setSwipeEnabled(!isRunning);
    }

}
