/*
 * One header entry made of an icon, a title and a subtitle inflated from a layout; each setter
 * passes its argument straight to the matching child view.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronex.android.R;

public class StationDetailsHeaderItem extends LinearLayout {

    private TextView title;
    private TextView subtitle;
    private ImageView icon;

    public StationDetailsHeaderItem(Context context) {
        super(context);
        init();
    }

    public StationDetailsHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both constructors call this, so the three children exist before any setter runs. Passing
        // this as the root makes the layout's views children of this LinearLayout.
        inflate(getContext(), R.layout.view_station_details_header_sub_item, this);
        title = findViewById(R.id.station_details_header_title);
        subtitle = findViewById(R.id.station_details_header_subtitle);
        icon = findViewById(R.id.station_details_header_icon);
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setSubtitleText(String text) {
        subtitle.setText(text);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }
}
