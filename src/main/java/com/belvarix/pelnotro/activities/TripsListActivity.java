/*
 * Opens the driver's log list screen. It injects itself through BaseActivity's injector, then adds
 * the trip list fragment once under its TAG.
 */
package com.belvarix.pelnotro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorronex.android.R;
import com.belvarix.pelnotro.fragments.TripListFragment;

/**
 * The driver's log: hosts the list of all trips, whose menu starts, registers and exports trips.
 */
public class TripsListActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, TripsListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected after super.onCreate but before setContentView, so the BaseActivity fields are
        // set before the fragment's views exist.
        getInjector().injectTripsListActivity(this);
        setContentView(R.layout.activity_trips_list);

        // Without arguments the list shows every trip, with its menu. After recreation the
        // fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, new TripListFragment(), TripListFragment.TAG)
                    .commit();
        }
    }
}
