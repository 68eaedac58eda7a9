/*
 * Shows a trip in progress. It rebuilds the trip from its arguments, injects a view model from a
 * trip component built for that trip, and passes lifecycle calls on to its map view. From onStart
 * to onStop it binds to the route tracking service through the view model's connection. Each
 * onResume starts that service in the foreground and listens for the saved trip and for
 * tracking-state changes. When a saved trip arrives, it stops the foreground service and replaces
 * itself with the post-trip screen.
 */
package com.belvarix.pelnotro.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

import com.dorronex.android.R;
import com.belvarix.pelnotro.api.RouteTrackingService;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.BackPressHandler;
import com.belvarix.pelnotro.viewmodels.TripProgressViewModel;
import com.belvarix.pelnotro.views.TripProgressView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

import modules.TripModule;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import schedulers.AppSchedulers;

import schedulers.SqlBriteScheduler;

public class TripProgressFragment extends BaseFragment implements AnalyticsScreen, BackPressHandler {
    public static final String TAG = TripProgressFragment.class.getSimpleName();

    @Inject TripProgressViewModel viewModel;
    @Inject AnalyticsTracker analyticsTracker;

    private TripProgressView view;
    private TripProgressView.ViewBinder viewBinder;

    private CompositeSubscription subscriptions;

    private Trip trip;

    public static TripProgressFragment newInstance(Trip trip) {
        Bundle args = new Bundle();
        // The trip travels as its ContentValues under "trip", and onCreateView turns them back
        // into a Trip.
        args.putParcelable("trip", trip.values());

        TripProgressFragment fragment = new TripProgressFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TripProgressView(getContext());

        // Unlike the pre-trip screen, the map here reads and writes directly in the fragment's own
        // saved bundle.
        view.getMapView().onCreate(savedInstanceState);
        view.getMapView().getMapAsync(TripProgressFragment::configureMap);

        trip = new Trip((ContentValues) getArguments().getParcelable("trip"));
        // Injection needs the trip, so it must follow the rebuild from the arguments. The injected
        // view model is used right after, by the binder.
        getInjector().tripComponent(TripModule.forTrip(trip)).inject(TripProgressFragment.this);

        viewBinder = new TripProgressView.ViewBinder(view, viewModel);

        analyticsTracker.trackScreen(this);

        return view;
    }

    /**
     * Runs once the map is ready and hides its my-location button and map toolbar.
     */
    private static void configureMap(GoogleMap map) {
        UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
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
        // The trip query is subscribed on the computation scheduler and delivered on the main
        // thread, where showPostTrip commits its fragment transaction.
        subscriptions.addAll(viewModel.tripObservable
                        .subscribeOn(SqlBriteScheduler.computation())
                        .observeOn(AppSchedulers.mainThread())
                        .subscribe(this::showPostTrip),
                viewBinder.getState()
                        .subscribe(this::updateTrackingState));

        // Started again with the current trip on every resume. Only showPostTrip stops it.
        RouteTrackingService.startForegroundService(getActivity().getApplicationContext(), trip);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        view.getMapView().onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        viewModel.subscribeToDataStore();

        Intent intent = RouteTrackingService.getServiceIntent(getActivity().getApplicationContext());
        // BIND_AUTO_CREATE creates the service if it is not running. The same connection object is
        // unbound in onStop, so the two calls must stay paired.
        getActivity().bindService(intent, viewModel.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        viewModel.unsubscribeFromDataStore();
        getActivity().unbindService(viewModel.serviceConnection);
    }

    private void showPostTrip(Trip saved) {
        // Foreground tracking stops before the post-trip screen replaces this one in the content
        // container.
        RouteTrackingService.stopForegroundService(getActivity().getApplicationContext());

        TripPostFragment tripPostFragment = TripPostFragment.newInstance(saved);
        getFragmentManager().beginTransaction()
                .replace(R.id.content, tripPostFragment, TripPostFragment.TAG)
                .commit();
    }

    @Override
    public boolean onBackPressed() {
        view.showActionsPanel();
        return true;
    }

    private void updateTrackingState(TripProgressView.ViewBinder.State state) {
        // PROGRESS maps to the active path; any other state is tracked as paused.
        String path = state == TripProgressView.ViewBinder.State.PROGRESS
                ? getTrackingPath() : "driver/trip/paused";
        analyticsTracker.track(path);
    }

    public String getTrackingPath() {
        return "driver/trip/start/active";
    }
}
