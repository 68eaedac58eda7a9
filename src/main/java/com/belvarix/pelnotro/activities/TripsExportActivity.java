/*
 * Hosts the trip export fragment under a toolbar, with an export button. Tapping the button while
 * resumed asks the fragment, found by its tag, to export or warn. The toolbar's navigation button
 * pops the fragment back stack first and finishes the activity only when the stack is empty.
 */
package com.belvarix.pelnotro.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dorronex.android.R;
import com.belvarix.pelnotro.fragments.TripsExportFragment;

import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

public class TripsExportActivity extends BaseActivity {

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Button exportButton;

    private void onNavigationClicked(View view) {
        FragmentManager manager = getSupportFragmentManager();

        // With one back stack entry, a tap pops it and stays on this screen; with none, the
        // activity finishes.
        if (manager.getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    private void onExportClicked(Void aVoid) {
        TripsExportFragment fragment = (TripsExportFragment) getSupportFragmentManager()
                .findFragmentByTag(TripsExportFragment.TAG);

        // Null when no fragment with that tag is attached, in which case the click does nothing.
        if (fragment != null) {
            fragment.exportOrWarn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_export_trips);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        super.getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        // On recreation the fragment manager restores the fragment, so it is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            TripsExportFragment fragment = TripsExportFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment, TripsExportFragment.TAG)
                    .commit();
        }

        exportButton = (Button) findViewById(R.id.trip_export_button);
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clicks are subscribed on each resume and cleared in onPause, so taps are not handled
        // while the screen is paused.
        subscriptions.add(
                RxView
                        .clicks(exportButton)
                        .subscribe(this::onExportClicked)
        );
    }
}
