/*
 * Dialog fragment that edits a non-negative number through a row of six single-digit wheels and
 * reports the confirmed value. newInstance stores the start value, and onCreateView builds the
 * wheels and spreads that value across them. OK reassembles the digits and pushes the result into
 * a BehaviorSubject before dismissing. Because the subject keeps its latest value, a subscriber
 * that attaches after OK, such as a host resubscribing on resume, still receives it.
 */
package com.belvarix.pelnotro.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.dorronex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class OdometerFragment extends DialogFragment {

    private List<NumberPicker> numberPickers;

    /**
     * Holds the last confirmed value and replays it to each new subscriber.
     */
    private BehaviorSubject<Integer> valueSubject = BehaviorSubject.create();

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public final Observable<Integer> valueObservable = valueSubject.asObservable();

    /**
     * Reads the wheels left to right as most to least significant digit; for example, wheels
     * 0,0,4,2,5,0 give 4250.
     */
    private int currentValue() {
        int result = 0;
        for (NumberPicker numberPicker : numberPickers) {
            result *= 10;
            result += numberPicker.getValue();
        }
        return result;
    }

    private void onOkClicked(Void aVoid) {
        valueSubject.onNext(currentValue());
        dismiss();
    }

    public static OdometerFragment newInstance(final int initialValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("initialValue", initialValue);

        OdometerFragment fragment = new OdometerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setDisplayedValue(int value) {
        int max = (int) Math.pow(10, 7) - 1; // 9_999_999
        value = Math.min(max, value);

        // Walks the wheels from the rightmost, peeling off one decimal digit per wheel, so 4250
        // sets 0,0,4,2,5,0.
        ListIterator<NumberPicker> pickerIterator = numberPickers.listIterator(numberPickers.size());
        while (pickerIterator.hasPrevious()) {
            int digit = value % 10;
            value /= 10;
            pickerIterator.previous().setValue(digit);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = View.inflate(getContext(), R.layout.fragment_odometer, null);

        final LinearLayout pickersLayout = view.findViewById(R.id.pickers_container);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        numberPickers = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            final NumberPicker numberPicker = (NumberPicker) View.inflate(getContext(),
                    R.layout.view_odometer_number_picker, null);

            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(9);
            // Together with the 0..9 range, this makes each wheel hold one decimal digit and stop
            // at its ends instead of wrapping.
            numberPicker.setWrapSelectorWheel(false);

            numberPickers.add(numberPicker);
            pickersLayout.addView(numberPicker, params);
        }

        final Integer initialValue = getArguments().getInt("initialValue", 0);
        setDisplayedValue(initialValue);

        // take(1) lets each button act only once, and each handler dismisses the dialog, so one
        // click closes it.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(view.findViewById(R.id.odometer_button_ok))
                .take(1)
                .subscribe(this::onOkClicked));

        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(view.findViewById(R.id.odometer_button_cancel))
                .take(1)
                .subscribe(this::onCancelClicked));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the button subscriptions so clicks no longer reach this fragment once it is
        // destroyed.
        subscriptions.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Widens the dialog window to the screen width; this is done in onStart because the
            // window exists by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void onCancelClicked(final Void aVoid) {
        dismiss();
    }
}
