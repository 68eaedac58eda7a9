/*
 * Wraps a click listener and keeps, per instance, the time of the last click it passed on.
 */
package com.belvarix.pelnotro.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to the given listener, dropping repeated clicks that come
 * within 500 ms of the last one passed on.
 */
public class ViewClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;

    private final View.OnClickListener listener;
    /**
     * Starting at minus the interval lets the first click pass even at clock 0: 0 minus -500 is
     * 500, which meets the 500 ms gap.
     */
    private long lastClick = -INTERVAL_MS;

    public ViewClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL_MS) {
            lastClick = now;
            listener.onClick(v);
        }
    }
}
