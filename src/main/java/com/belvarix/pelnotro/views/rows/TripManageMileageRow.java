/*
 * Shows an odometer reading under a fixed odometer label, which is set during construction after
 * the parent row has inflated its views.
 */
package com.belvarix.pelnotro.views.rows;

import android.content.Context;
import android.util.AttributeSet;

import com.dorronex.android.R;

public class TripManageMileageRow extends TripManageRow {

    private String distanceFormat;

    public TripManageMileageRow(Context context) {
        this(context, null);
    }

    private void init() {
        setSubtitle(getResources().getString(R.string.trip_manage_odometer_label));
        distanceFormat = getResources().getString(R.string.distance_format_kilometers);
    }

    public TripManageMileageRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOdometer(Integer odometer) {
        // The reading is inserted with plain toString, so 12500 becomes "12500" with no grouping;
        // a null odometer throws here.
        setTitle(String.format(distanceFormat, odometer.toString()));
    }
}
