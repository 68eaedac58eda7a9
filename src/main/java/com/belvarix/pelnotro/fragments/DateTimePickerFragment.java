/*
 * Dialog fragment that shows either a date picker or a time picker, seeded from an
 * epoch-millisecond value in its arguments, and publishes the picked moment as a Date. Both
 * pickers write into one shared Calendar, so a date pick keeps the seeded time of day and a time
 * pick keeps the seeded date. Results go through a PublishSubject, which does not replay, so a
 * caller must subscribe to dateTimeObservable before the user confirms.
 */
package com.belvarix.pelnotro.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.subjects.PublishSubject;

public class DateTimePickerFragment extends DialogFragment {

    /**
     * Emits once per confirmed pick; nothing here completes it or sends an error.
     */
    private PublishSubject<Date> resultSubject = PublishSubject.create();
    public Observable<Date> dateTimeObservable = resultSubject.asObservable();

    /**
     * Starts at the current time and is replaced only when a positive timeInMillis is supplied.
     */
    private final Calendar calendar = Calendar.getInstance();

    private Dialog createDatePickerDialog() {
        return new DatePickerDialog(
                getContext(),
                new DateSetListener(),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private Dialog createTimePickerDialog() {
        return new TimePickerDialog(
                getContext(),
                new TimeSetListener(),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                // respect 24h setting in android:
                DateFormat.is24HourFormat(getContext()));
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, matching what DatePickerDialog passes, so January
        // arrives as 0 and is stored unchanged.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        resultSubject.onNext(calendar.getTime());
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        resultSubject.onNext(calendar.getTime());
    }

    /**
     * The settings are stored in the arguments bundle so the framework can rebuild the fragment
     * with the same settings after recreation.
     */
    private static DateTimePickerFragment newInstance(final long timeInMillis,
                                                      final boolean isDateDialog) {
        Bundle bundle = new Bundle();
        bundle.putLong("time_in_millis", timeInMillis);
        bundle.putBoolean("is_date_dialog", isDateDialog);

        DateTimePickerFragment fragment = new DateTimePickerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final boolean isDateDialog = getArguments().getBoolean("is_date_dialog");
        long timeInMillis = getArguments().getLong("time_in_millis");

        // Zero or a negative value means no preset; for example, newTimeDialog(0) opens at the
        // current hour and minute.
        if (timeInMillis > 0) {
            calendar.setTimeInMillis(timeInMillis);
        }

        final Dialog dialog;
        if (isDateDialog) {
            dialog = createDatePickerDialog();
        } else {
            dialog = createTimePickerDialog();
        }
        // Title suppression must be requested before the dialog content is shown, which is why it
        // happens here, before the dialog is returned.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public static DateTimePickerFragment newDateDialog(final long timeInMillis) {
        return newInstance(timeInMillis, true);
    }

    public static DateTimePickerFragment newTimeDialog(final long timeInMillis) {
        return newInstance(timeInMillis, false);
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            DateTimePickerFragment.this.onDateSet(view, year, month, dayOfMonth);
        }
    }

    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            DateTimePickerFragment.this.onTimeSet(view, hourOfDay, minute);
        }
    }
}
