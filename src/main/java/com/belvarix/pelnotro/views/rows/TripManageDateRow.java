/*
 * Shows a date across the two inherited text lines: the short time as the title and the full date
 * as the subtitle, both in the default locale's formats.
 */
package com.belvarix.pelnotro.views.rows;

import android.content.Context;
import android.util.AttributeSet;

import java.text.DateFormat;
import java.util.Date;

public class TripManageDateRow extends TripManageRow {

    public TripManageDateRow(Context context) {
        this(context, null);
    }

    public void setDate(Date date) {
        setTitle(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
        setSubtitle(DateFormat.getDateInstance(DateFormat.FULL).format(date));
    }

    public TripManageDateRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
