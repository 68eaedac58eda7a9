/*
 * Base two-line row that inflates a layout holding title and subtitle text views into itself, so
 * callers or subclasses can set each line's text.
 */
package com.belvarix.pelnotro.views.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronex.android.R;

public class TripManageRow extends LinearLayout {

    /**
     * Package-private, so subclasses in this package can reach the views; init sets both, and it
     * runs from the two-argument constructor that the one-argument one delegates to.
     */
    TextView title;
    TextView subtitle;

    public TripManageRow(Context context) {
        this(context, null);
    }

    private void init() {
        LinearLayout.inflate(getContext(), R.layout.view_trip_manage_row, this);

        title = findViewById(R.id.trip_manage_title);
        subtitle = findViewById(R.id.trip_manage_subtitle);
    }

    public TripManageRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle.setText(subtitle);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
