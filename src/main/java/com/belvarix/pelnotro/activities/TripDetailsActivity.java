/*
 * Shows one trip, identified by the trip_id extra, on a screen with a map and a toolbar; the id
 * selects the injected trip component and view model. The activity forwards create, resume, pause,
 * save and destroy to the embedded MapView and binds the view while resumed. During that time,
 * each currentTrip emission opens the trip manage screen with the trip's ContentValues. The view
 * model's data store link is open from onStart to onStop.
 */
package com.belvarix.pelnotro.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import modules.TripModule;

import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.viewmodels.TripDetailsViewModel;
import com.belvarix.pelnotro.views.TripDetailsView;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

public class TripDetailsActivity extends BaseActivity implements AnalyticsScreen {

    @Inject
    TripDetailsViewModel viewModel;

    private TripDetailsView view;
    @Inject
    AnalyticsTracker analyticsTracker;

    private TripDetailsView.ViewBinder binder;

    private CompositeSubscription subscriptions;

    private void onNavigationClicked(View view) {
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    private void openManageScreen(ContentValues loadedTrip) {
        Intent intent = new Intent(this, TripManageActivity.class);
        // The manage screen reads this under "trip" and treats the presence of extras as editing
        // an existing trip.
        intent.putExtra("trip", loadedTrip);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new TripDetailsView(this);
        setContentView(view);
        view.getMapView().onCreate(new Bundle());

        Toolbar toolbar = view.getToolbar();
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(null);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        Bundle intentExtras = getIntent().getExtras();
        // getLong returns 0 when the extra is absent, so a missing id reaches the module as 0.
        Long tripId = intentExtras.getLong("trip_id");

        getInjector()
                .tripComponent(TripModule.forTripId(tripId))
                .inject(this);

        binder = new TripDetailsView.ViewBinder(view, viewModel);
        analyticsTracker.trackScreen(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view.getMapView().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.getMapView().onPause();
        binder.unbind();
        // Cleared and nulled; onResume builds a new composite.
        subscriptions.clear();
        subscriptions = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.getMapView().onResume();
        binder.bind();
        subscriptions = new CompositeSubscription();

        subscriptions.add(
                viewModel.currentTrip
                        .map(Trip::values)
                        .subscribe(this::openManageScreen));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The map state is written to outState before the superclass saves the rest.
        view.getMapView().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewModel.subscribeToDataStore();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.unsubscribeFromDataStore();
    }

    @Override
    public boolean supportsConnectivityStatus() {
        return true;
    }

}
