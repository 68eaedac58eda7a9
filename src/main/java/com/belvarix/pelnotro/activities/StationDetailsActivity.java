/*
 * Shows details for one station that arrives in the launch intent as ContentValues. onCreate
 * rebuilds the Station, injects a station component built with that station and a low-power
 * location request, and binds the view to the view model. While the screen is resumed, the
 * refreshResult stream opens directions and the phoneCalls stream dials. Each of these reports to
 * analytics with the station name and to the rating manager. The data store link is open from
 * onStart to onStop.
 */
package com.belvarix.pelnotro.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import modules.StationDetailsModule;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.stations.Station;
import com.belvarix.pelnotro.viewmodels.StationDetailsViewModel;
import com.belvarix.pelnotro.views.StationDetailsView;
import com.google.android.gms.location.LocationRequest;

import java.util.Locale;

import javax.inject.Inject;

import intents.DocumentIntentFactory;

import rx.subscriptions.CompositeSubscription;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

public class StationDetailsActivity extends BaseActivity implements AnalyticsScreen {

    @Inject
    StationDetailsViewModel viewModel;

    private StationDetailsView.ViewBinder binder;
    private CompositeSubscription subscriptions;
    private Station station;
    @Inject
    AnalyticsTracker analyticsTracker;
    private String screenName;

    /**
     * The station is stored as its ContentValues under the "station" extra, which onCreate reads
     * back with getParcelable.
     */
    public static Intent newIntent(Context context, Station station) {
        Intent intent = new Intent(context, StationDetailsActivity.class);
        ContentValues stationValues = station.values();
        intent.putExtra("station", stationValues);
        return intent;
    }

    private void onNavigationClicked(View view) {
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    private void onDirectionsClicked(String address) {
        DocumentIntentFactory.openDirections(this, address);
        trackAction("directions");
        ratingManager.trackEssentialEvent();
    }

    private void onCallClicked(String phone) {
        DocumentIntentFactory.dial(this, phone);
        ratingManager.trackEssentialEvent();
        trackAction("call");
    }

    /**
     * The label is the station name lower-cased with Locale.ROOT, so it does not change with the
     * device language; for example "Main Street" becomes "main street".
     */
    private void trackAction(String action) {
        analyticsTracker.trackEvent(
                AnalyticsTracker.Screen.STATIONS,
                action,
                station.getName().toLowerCase(Locale.ROOT),
                getScreenName());
    }

    @Override
    public void finish() {
        super.finish();
        ratingManager.trackEssentialEvent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final StationDetailsView view = new StationDetailsView(this);

        setContentView(view);

        Toolbar toolbar = view.getToolbar();
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        super.getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle intentExtras = getIntent().getExtras();
        ContentValues stationValues = intentExtras.getParcelable("station");

        // Low power priority; updates come only after at least 1000 metres of movement, at a
        // 600000 ms (ten minute) interval and no faster than every 60000 ms (one minute).
        LocationRequest locationRequest = LocationRequest
                .create()
                .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                .setSmallestDisplacement(1000)
                .setInterval(600000)
                .setFastestInterval(60000);

        // Built before injection because the module is constructed with it.
        station = new Station(stationValues);

        getInjector()
                .stationDetailsComponent(new StationDetailsModule(station, locationRequest))
                .inject(this);

        binder = new StationDetailsView.ViewBinder(view, viewModel);
        // Assigned before trackScreen below and returned by getScreenName, which trackAction also
        // reads.
        screenName = "station/details";
        analyticsTracker.trackScreen(StationDetailsActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.binder.unbind();
        // Cleared and nulled; onResume creates a new composite each time.
        subscriptions.clear();
        subscriptions = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.binder.bind();
        subscriptions = new CompositeSubscription();

        // refreshResult emissions carry an address to get directions to, and phoneCalls emissions
        // carry a number to dial.
        subscriptions.addAll(
                viewModel.refreshResult.subscribe(this::onDirectionsClicked),
                viewModel.phoneCalls.subscribe(this::onCallClicked)
        );

        analyticsTracker.trackScreen(StationDetailsActivity.this);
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

    public String getScreenName() {
        return screenName;
    }
}
