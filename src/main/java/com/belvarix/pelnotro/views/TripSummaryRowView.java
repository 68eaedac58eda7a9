/*
 * Shows one row of a trip summary: a coloured dot for a start or end point, the short date, the
 * short time and an address, with a fallback label when the address is missing. It keeps the raw
 * address and the row type so callers can read them back.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.StringUtils;

import java.text.DateFormat;
import java.util.Date;

public class TripSummaryRowView extends LinearLayout {
    /**
     * Both formatters are static and created once, so every row shares them and uses the default
     * locale's SHORT styles.
     */
    private static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    private Type type;
    private TextView hour;
    private TextView date;
    private TextView address;
    private String addressText;
    private ImageView dot;

    public TripSummaryRowView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_trip_summary_row_view, this);
        dot = findViewById(R.id.trip_row_dot);
        hour = findViewById(R.id.trip_row_hour);
        date = findViewById(R.id.trip_row_date);
        address = findViewById(R.id.trip_row_address);
    }

    /**
     * The raw value, which may be null or empty, is stored so getAddress returns exactly what was
     * passed in. Only the label shows the fallback string.
     */
    public void setAddress(String address) {
        this.addressText = address;
        if (!StringUtils.isEmpty(addressText)) {
            this.address.setText(addressText);
        } else {
            this.address.setText(R.string.trip_address_not_found);
        }
    }

    public void setDateTime(Date dateTime) {
        this.date.setText(dateFormat.format(dateTime));
        this.hour.setText(timeFormat.format(dateTime));
    }

    public void setRowType(Type type) {
        this.type = type;
        // Any value other than START, null included, gets the end dot.
        if (type == Type.START) {
            dot.setBackgroundResource(R.drawable.start_trip_dot);
        } else {
            dot.setBackgroundResource(R.drawable.end_trip_dot);
        }
    }

    public TripSummaryRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public String getAddress() {
        return addressText;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        START, END
    }
}
