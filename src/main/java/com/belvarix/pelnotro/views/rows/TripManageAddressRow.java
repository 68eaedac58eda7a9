/*
 * Wraps an address text field and a pin icon in one row, inflating its layout once at construction
 * and exposing text edits and pin taps as RxJava streams for a caller to subscribe to. Every text
 * emission clears any shown error, so an error set by setErrorAndRequestFocus lasts only until the
 * text next changes, including a change made through setAddress.
 */
package com.belvarix.pelnotro.views.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.StringUtils;
import com.google.android.material.textfield.TextInputLayout;

import rx.Observable;

import com.jakewharton.rxbinding.view.RxView;

import com.jakewharton.rxbinding.widget.RxTextView;

public class TripManageAddressRow extends LinearLayout {

    private AppCompatImageView pin;
    private EditText addressInput;
    private TextInputLayout addressInputLayout;
    private Observable<Void> clicks;
    private Observable<CharSequence> addressChanges;

    public TripManageAddressRow(Context context) {
        this(context, null);
    }

    /**
     * Clearing the message alone leaves the error display enabled; disabling it as well turns that
     * display off until an error is set again.
     */
    private void clearError(TextInputLayout addressInputLayout) {
        addressInputLayout.setError(null);
        addressInputLayout.setErrorEnabled(false);
    }

    private void init() {

        LinearLayout.inflate(getContext(), R.layout.view_trip_manage_address_row, this);

        addressInputLayout = findViewById(R.id.trip_manage_address_input_layout);
        addressInput = findViewById(R.id.trip_manage_address);
        // The clear runs as a side effect of each emission, so it happens only while something is
        // subscribed to getAddressChanges.
        addressChanges = RxTextView.textChanges(addressInput)
                .doOnNext(charSequence -> clearError(addressInputLayout));
        pin = findViewById(R.id.trip_manage_address_pin);
        clicks = RxView.clicks(pin);
    }

    public void setAddress(String address) {
        addressInput.setText(address);
        // Moving the selection to the text's length puts the cursor after the last character; this
        // is skipped when StringUtils reports the address empty.
        if (!StringUtils.isEmpty(address)) {
            addressInput.setSelection(address.length());
        }
    }

    public void setErrorAndRequestFocus(String error) {
        addressInputLayout.setError(error);
        addressInputLayout.requestFocus();
    }

    public TripManageAddressRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Observable<CharSequence> getAddressChanges() {
        return addressChanges;
    }

    public Observable<Void> getPinClicks() {
        return clicks;
    }

    public void setAddressHint(String addressSource) {
        addressInputLayout.setHint(addressSource);
    }
}
