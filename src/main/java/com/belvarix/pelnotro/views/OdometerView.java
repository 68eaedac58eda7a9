/*
 * Shows an integer as a row of six digit TextViews with weighted spacers between them, and
 * publishes that integer as an Rx stream. setValue is the only writer: it caps the number, emits
 * it on values, then writes one digit into each TextView from right to left. getValue reads the
 * digits back into an int. clicks turns taps on the digit container into throttled emissions of
 * the view itself.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorronex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

public class OdometerView extends FrameLayout {

    /**
     * Number of digit views built; five spacers go between the six digits.
     */
    private static final int PICKER_COUNT = 6;

    private List<TextView> numbers = new ArrayList<>(PICKER_COUNT);
    private Observable<OdometerView> clicks;
    /**
     * A BehaviorSubject replays the latest value to each new subscriber, and init's setValue(0)
     * means values starts with 0.
     */
    private BehaviorSubject<Integer> valueSubject = BehaviorSubject.create();

    public final Observable<Integer> values = valueSubject.asObservable();

    private CompositeSubscription compositeSubscription;

    public OdometerView(Context context) {
        this(context, null);
    }

    public OdometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Observable<OdometerView> getClicks() {
        return clicks;
    }

    private void init(Context context) {
        inflate(context, R.layout.view_odometer, this);
        LinearLayout numberLayout = findViewById(R.id.number_container);

        // throttleFirst passes the first tap and drops any that follow within 500 ms; mapping to
        // this lets one handler serve several odometers.
        clicks = RxView.clicks(numberLayout)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .map(clickEvent -> this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Zero size with weight 1 makes the spacers share the leftover width equally.
        LinearLayout.LayoutParams weightsParams = new LinearLayout.LayoutParams(
                0, 0, 1.0f);

        for (int i = 0; i < PICKER_COUNT; i++) {
            // Inflated with no parent, so the returned root is the digit view itself; it must be a
            // TextView for the cast below.
            View view = inflate(getContext(), R.layout.view_odometer_number, null);
            numberLayout.addView(view, layoutParams);
            // No spacer follows the last digit, so spacers sit only between digits.
            if (i != PICKER_COUNT - 1) {
                View placeholder = inflate(getContext(), R.layout.view_spacing_placeholder, null);
                numberLayout.addView(placeholder, weightsParams);
            }
            numbers.add((TextView) view);
        }
        setValue(0);
    }

    public int getValue() {
        int result = 0;
        for (TextView number : numbers) {
            // Builds the number leftmost digit first: the digits 0,0,1,2,0,4 give 1204.
            result = result * 10 + Integer.parseInt(number.getText().toString());
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Relies on onAttachedToWindow having created the composite first.
        compositeSubscription.clear();
        compositeSubscription = null;
    }

    public void setValue(int newValue) {
        // Caps the value at 10^(PICKER_COUNT+1) - 1, that is 9999999.
        newValue = Math.min((int) Math.pow(10, PICKER_COUNT + 1) - 1, newValue);
        valueSubject.onNext(newValue);
        // Walks the digits from the rightmost one, writing newValue % 10 and then dividing by ten.
        for (ListIterator<TextView> it = numbers.listIterator(numbers.size()); it.hasPrevious(); ) {
            TextView number = it.previous();
            number.setText(String.valueOf(newValue % 10));
            // Color follows what remains of the value. For 1204 the digits 4, 0, 2 and 1 are
            // written while 1204, 120, 12 and 1 remain, so they are highlighted, including the
            // inner 0. The two leading zeros are written with 0 left and stay black.
            int colorId = newValue > 0 ? R.color.primary_highlight : R.color.text_black;
            number.setTextColor(ContextCompat.getColor(getContext(), colorId));
            newValue /= 10;
        }
    }
}
