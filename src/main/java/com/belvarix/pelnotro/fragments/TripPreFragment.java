/*
 * Shows the screen that comes before a trip. It injects its view model from the hosting activity's
 * trip component, builds a view that holds a map, and passes each lifecycle call on to that map.
 * From onStart to onStop it listens to the view model for a denied location permission, disabled
 * location settings, a location status that can be resolved, and a ready trip. From onResume to
 * onPause it binds the view and wires up odometer editing. When a trip is ready, it replaces
 * itself in the content container with the progress screen, waiting for the next resume if it is
 * not resumed.
 */
package com.belvarix.pelnotro.fragments;

import android.content.IntentSender;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.TripComponentProvider;
import com.belvarix.pelnotro.utils.DialogUtils;
import com.belvarix.pelnotro.viewmodels.TripPreViewModel;
import com.belvarix.pelnotro.views.OdometerView;
import com.belvarix.pelnotro.views.TripPreView;
import com.google.android.gms.common.api.Status;

import javax.inject.Inject;

import logging.Logger;

import rx.subscriptions.CompositeSubscription;

public class TripPreFragment extends BaseFragment implements AnalyticsScreen {
    public static final String TAG = TripPreFragment.class.getSimpleName();
    /**
     * The map view's own saved state is nested under this key inside the fragment's saved bundle.
     * This keeps the map's entries apart from the fragment's own keys.
     */
    private static final String MAP_DATA_KEY = TAG + " mapData";

    @Inject TripPreViewModel viewModel;
    @Inject AnalyticsTracker analyticsTracker;

    private TripPreView view;
    private TripPreView.ViewBinder viewBinder;

    /**
     * Recreated in each onResume and cleared in onPause. It holds the odometer subscriptions,
     * including the ones that showOdometerDialog adds later.
     */
    private CompositeSubscription subscriptions;
    /**
     * Lives from onStart to onStop and holds the four status subscriptions to the view model.
     */
    private CompositeSubscription statusSubscriptions;

    // Navigation to the progress screen deferred until the fragment is resumed
    private Runnable pendingProgressAction;

    public static TripPreFragment newInstance() {
        Bundle args = new Bundle();

        TripPreFragment fragment = new TripPreFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TripComponentProvider) getActivity()).getTripComponent().inject(TripPreFragment.this);

        view = new TripPreView(getContext());

        // On a first creation there is no saved state, so the map receives null. After recreation
        // it gets back the bundle that onSaveInstanceState stored under MAP_DATA_KEY.
        Bundle mapData = savedInstanceState != null ? savedInstanceState.getBundle(MAP_DATA_KEY) : null;
        view.getMapView().onCreate(mapData);

        Toolbar toolbar = view.getToolbar();

        // The host must be an AppCompatActivity as well as a TripComponentProvider. The toolbar
        // becomes its action bar with the title hidden, and the navigation icon finishes the
        // activity.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(v -> {
            navigateUp(activity, v);
        });

        // The binder is built once per view here, but it is only attached between onResume and
        // onPause.
        viewBinder = new TripPreView.ViewBinder(view, viewModel, viewModel.vehicleViewModel);

        analyticsTracker.trackScreen(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        view.getMapView().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        view.getMapView().onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        view.getMapView().onPause();

        viewBinder.unbind();

        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        view.getMapView().onResume();

        viewBinder.bind();

        subscriptions = new CompositeSubscription();

        // An odometer dialog that survived recreation is found again by its "odometer" tag. Its
        // values are routed to the new odometer view, because the subscription made in
        // showOdometerDialog ended at the previous pause.
        OdometerFragment odometerFragment = (OdometerFragment) getChildFragmentManager().findFragmentByTag("odometer");
        if (odometerFragment != null) {
            subscriptions.add(odometerFragment.valueObservable.subscribe(view.odometerView::setValue));
        }

        subscriptions.add(view.getOdometerClicks().subscribe(this::showOdometerDialog));

        // A navigation that arrived while the fragment was not resumed runs exactly once here. It
        // is then dropped, so a later resume does not navigate again.
        if (pendingProgressAction != null) {
            pendingProgressAction.run();
            pendingProgressAction = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map writes into a bundle of its own, which is read back in onCreateView.
        Bundle mapData = new Bundle();
        view.getMapView().onSaveInstanceState(mapData);
        outState.putBundle(MAP_DATA_KEY, mapData);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The data-store subscription starts before the status listeners and is released again in
        // onStop.
        viewModel.subscribeToDataStore();

        statusSubscriptions = new CompositeSubscription();
        // Each stream has one reaction. A ready trip goes through showProgressWhenResumed because
        // it can arrive between onPause and onStop, while the fragment is started but not resumed.
        statusSubscriptions.addAll(viewModel.permissionDeniedObservable.subscribe(this::showLocationPermissionAlert),
                viewModel.settingsDisabledObservable.subscribe(this::showLocationSettingsAlert),
                viewModel.statusObservable.subscribe(this::resolveLocationSettings),
                viewModel.tripReadyObservable.subscribe(this::showProgressWhenResumed));
    }

    @Override
    public void onStop() {
        super.onStop();

        viewModel.unsubscribeFromDataStore();

        statusSubscriptions.unsubscribe();
    }

    /**
     * Finishes the host activity, letting a shared-element return transition play first where the
     * platform supports one.
     */
    private static void navigateUp(AppCompatActivity activity, View v) {
        ActivityCompat.finishAfterTransition(activity);
    }

    private void showLocationSettingsAlert(Object error) {
        DialogUtils.showSettingsAlert(getContext(),
                com.dorronex.android.R.string.alert_start_trip_title,
                com.dorronex.android.R.string.trip_enable_location_message,
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    private void showLocationPermissionAlert(Object error) {
        DialogUtils.showAlert(getContext(),
                com.dorronex.android.R.string.alert_start_trip_title,
                com.dorronex.android.R.string.permissions_alert_need_location_message);
    }

    /**
     * Starts the resolution flow carried by the location status, with request code 0. If the
     * intent cannot be sent, the failure is only logged and no alert is shown.
     */
    private void resolveLocationSettings(Status status) {
        try {
            status.startResolutionForResult(getActivity(), 0);
        } catch (IntentSender.SendIntentException e) {
            Logger.e(e, "Error opening settings activity.");
        }
    }

    private void showProgress(Trip trip) {
        TripProgressFragment tripProgressFragment = TripProgressFragment.newInstance(trip);
        getFragmentManager().beginTransaction()
                .replace(R.id.content, tripProgressFragment, TripProgressFragment.TAG)
                .commit();
    }

    private void showProgressNow(Trip trip) {
        showProgress(trip);
    }

    /**
     * A trip that is ready while the fragment is resumed is shown at once. One that arrives after
     * onPause is stored and shown at the next onResume, and a later pending trip overwrites an
     * earlier one.
     */
    private void showProgressWhenResumed(Trip trip) {
        if (isResumed()) {
            showProgress(trip);
        } else {
            pendingProgressAction = () -> showProgressNow(trip);
        }
    }

    /**
     * Opens an odometer dialog seeded with the view's current value. Its values flow back into the
     * same view until the next pause, and the tag lets onResume find the dialog again after
     * recreation.
     */
    private void showOdometerDialog(OdometerView v) {
        OdometerFragment fragment = OdometerFragment.newInstance(v.getValue());

        subscriptions.add(fragment.valueObservable.subscribe(v::setValue));

        fragment.show(getChildFragmentManager(), "odometer");
    }
}
