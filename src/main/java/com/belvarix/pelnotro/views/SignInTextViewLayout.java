/*
 * Inflates a sign-in field made of a title, an input box and a "forgot" text, colors the input's
 * hint, and gives callers the three children through getters so they can set text and listeners
 * themselves.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dorronex.android.R;

public class SignInTextViewLayout extends ConstraintLayout {

    private TextView titleTextView;
    private EditText inputField;
    private TextView forgot;

    public SignInTextViewLayout(Context context) {
        super(context);
        init(context);
    }

    public SignInTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.sign_in_text_view, this);
        titleTextView = findViewById(R.id.sign_in_title);
        inputField = findViewById(R.id.input_field);
        forgot = findViewById(R.id.forgot_text_view);
        // The hint color is set in code after inflation, so it replaces whatever the layout file
        // gives.
        inputField.setHintTextColor(ContextCompat.getColor(getContext(), R.color.white_transparent));
    }

    /**
     * Returns the same instance on every call, since init looks each child up once.
     */
    public TextView getTitleTextView() {
        return titleTextView;
    }

    public EditText getInputField() {
        return inputField;
    }

    public TextView getForgotTextView() {
        return forgot;
    }
}
