/*
 * ItemTouchHelper callback base whose swipe support follows a flag that is on by default;
 * subclasses still supply the move and swipe handling.
 */
package com.belvarix.pelnotro.views;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe callback whose swiping can be turned off and on, e.g. while an intro animation runs.
 * By default rows swipe left and right and cannot be dragged.
 */
public abstract class EnablableSwipeCallback extends ItemTouchHelper.Callback {

    private boolean swipeEnabled = true;

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are zero and both swipe directions are allowed for every row; the flag is
        // checked separately, so turning it off stops swipes without changing these flags.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }
}
