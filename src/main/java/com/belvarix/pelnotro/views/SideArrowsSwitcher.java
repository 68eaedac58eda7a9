/*
 * Lets the user step through a list of strings with left and right arrows, showing the current
 * string as a title. setValues and setCurrentPosition set the list and position without notifying
 * anyone. Arrow taps move one step and then notify the OnSwitchListener. displayCurrentValue
 * redraws the title and hides whichever arrow would lead out of the list.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorronex.android.R;

import java.util.ArrayList;
import java.util.List;

public class SideArrowsSwitcher extends ConstraintLayout {

    private ViewGroup content;
    private TextView title;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * The switcher's own list; setValues copies the strings into it rather than keeping the
     * caller's list.
     */
    private List<String> values = new ArrayList<>();
    /**
     * Stays -1 until a position is set, and displayCurrentValue must not run before then.
     */
    private int currentPosition = -1;
    private OnSwitchListener listener;

    public SideArrowsSwitcher(Context context) {
        this(context, null);
    }

    public SideArrowsSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_side_arrows_switcher, this);
        content = findViewById(R.id.content);
        leftArrow = findViewById(R.id.left_arrow);
        rightArrow = findViewById(R.id.right_arrow);
        title = findViewById(R.id.title);

        // Each tap tries to move one step; userSwitchedPosition ignores targets outside the list.
        leftArrow.setOnClickListener(v -> userSwitchedPosition(currentPosition - 1));
        rightArrow.setOnClickListener(v -> userSwitchedPosition(currentPosition + 1));
    }

    private boolean isNewPositionValid(int i) {
        return i >= 0 && i < values.size();
    }

    private void notifyListener(int position, String value) {
        if (listener != null) {
            listener.onSwitch(position, value);
        }
    }

    public void setCurrentPosition(int position) {
        // Throws when the position is at or beyond the list size; with an empty list, every
        // position from 0 up throws.
        verifyPosition(values.size(), position);
        currentPosition = position;
        displayCurrentValue();
    }

    public void setValues(List<String> values, int currentPosition) {
        verifyPosition(values.size(), currentPosition);

        // Computed before either field changes, and it compares list contents with equals. The
        // title is therefore redrawn only when the position or the contents differ.
        boolean refreshDisplayText = this.currentPosition != currentPosition
                || !this.values.equals(values);
        this.currentPosition = currentPosition;

        if (!this.values.equals(values)) {
            this.values.clear();
            this.values.addAll(values);
        }

        if (refreshDisplayText) {
            displayCurrentValue();
        }
    }

    private void verifyPosition(int size, int position) {
        // Checks only the upper bound.
        if (position >= size) {
            throw new IllegalArgumentException(
                    "Position cannot be greater or equal to size of values array! " +
                            "Position: " + position + " values size: " + size);
        }
    }

    private void displayCurrentValue() {
        title.setText(values.get(currentPosition));

        // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift; a
        // one-item list hides both arrows.
        if (currentPosition == 0) {
            leftArrow.setVisibility(INVISIBLE);
        } else {
            leftArrow.setVisibility(VISIBLE);
        }

        if (currentPosition == values.size() - 1) {
            rightArrow.setVisibility(INVISIBLE);
        } else {
            rightArrow.setVisibility(VISIBLE);
        }
    }

    private void userSwitchedPosition(int newPosition) {
        if (isNewPositionValid(newPosition)) {
            currentPosition = newPosition;
            // Goes through setCurrentPosition so the position is re-checked and redrawn before the
            // listener hears of it.
            setCurrentPosition(currentPosition);
            // Only arrow taps reach the listener; the public setters never call it.
            notifyListener(currentPosition, values.get(currentPosition));
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        // Null is accepted and simply stops notifications.
        this.listener = listener;
    }

    public interface OnSwitchListener {
        void onSwitch(int position, String value);
    }
}
