/*
 * Creates or edits a trip. If the launch intent has extras, the "trip" ContentValues are rebuilt
 * into a Trip and injected through a component for that trip; otherwise the component is built for
 * a new trip. While resumed, the screen listens for save, which logs analytics and finishes. It
 * also listens for start and end address taps, which open the suggestions screen and write the
 * chosen address back into the view model. Between onStart and onStop, the trip and vehicle view
 * models are linked to the data store and trip telemetry runs.
 */
package com.belvarix.pelnotro.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import components.TripComponent;
import components.TripManageComponent;

import modules.TripModule;
import modules.VehicleViewModelModule;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Suggestion;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.TripComponentProvider;
import com.belvarix.pelnotro.viewmodels.TripManageViewModel;
import com.belvarix.pelnotro.viewmodels.VehicleViewModel;
import com.belvarix.pelnotro.views.TripManageView;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import telemetry.TripTelemetry;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

public class TripManageActivity extends BaseActivity implements AnalyticsScreen, TripComponentProvider {

    @Inject
    TripManageViewModel viewModel;

    @Inject
    VehicleViewModel vehicleViewModel;

    /**
     * Built in onCreate and used there to inject this activity.
     */
    private TripManageComponent component;
    private TripComponent injectorComponent;

    private TripManageView.ViewBinder binder;
    private TripTelemetry telemetry;
    @Inject
    AnalyticsTracker analyticsTracker;
    /**
     * Created once; onPause only clears it, so onResume can add to it again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private void onNavigationClicked(View view) {
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Used as the vehicle-selected callback. The vehicle itself is not reported, only a fixed "add
     * vehicle" event.
     */
    private void onAddVehicle(Vehicle vehicle) {
        analyticsTracker.trackEvent(
                AnalyticsTracker.Screen.DRIVERS_LOG,
                "add vehicle",
                "",
                getScreenName());
    }

    /**
     * The action label depends on isNew(): a new trip reports "register trip" and an existing one
     * "edit trip|save". Only new trips count as an essential rating event.
     */
    private void onSaveClicked(Void msg) {
        String action = viewModel.isNew() ? "register trip" : "edit trip|save";
        analyticsTracker.trackEvent(
                AnalyticsTracker.Screen.DRIVERS_LOG,
                action,
                "save",
                getScreenName());

        if (viewModel.isNew()) {
            ratingManager.trackEssentialEvent();
        }

        finish();
    }

    private void onStartAddressClicked(Suggestion suggestion) {
        openAddressSuggestions(suggestion, 10, R.string.trip_manage_start_address_hint);
    }

    private void onEndAddressClicked(Suggestion suggestion) {
        openAddressSuggestions(suggestion, 11, R.string.trip_manage_end_address_hint);
    }

    /**
     * resultId is the request code that onActivityResult uses to tell which address to update: 10
     * for the start address, 11 for the end address.
     */
    private void openAddressSuggestions(Suggestion suggestion, int resultId, int titleId) {
        Intent intent = TripAddressSuggestionsActivity.newIntent(this, suggestion, titleId);
        startActivityForResult(intent, resultId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted results are applied, so a cancelled picker leaves both addresses
        // unchanged. Any other request code is ignored here and only passed to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (requestCode == 10) {
                String startAddress = bundle.getString("suggestedAddress");
                viewModel.updateAddressStart(startAddress);
            } else if (requestCode == 11) {
                String endAddress = bundle.getString("suggestedAddress");
                viewModel.updateAddressEnd(endAddress);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TripManageView view = new TripManageView(this);
        setContentView(view);

        Toolbar toolbar = view.getToolbar();
        this.setSupportActionBar(toolbar);

        super.getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable navigationIcon = drawables.DrawableUtils.getTintedDrawable(this, R.drawable.cross, R.color.white);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        Bundle intentExtras = getIntent().getExtras();


        // Extras mean an existing trip to edit, and the "trip" key must then hold its
        // ContentValues. With no extras the module is built for a new trip.
        if (intentExtras != null) {
            ContentValues trip = intentExtras.getParcelable("trip");
            Trip passedTrip = new Trip(trip);
            component = getInjector()
                    .vehicleViewModelComponent(VehicleViewModelModule.forTrip(passedTrip));
        } else {
            component = getInjector().vehicleViewModelComponent(VehicleViewModelModule.forNewTrip());
        }

        component.inject(this);
        // Kept in a field because getTripComponent exposes it to anything that asks for the
        // provider. Built with the injected vehicle view model, which its vehicle
        // dialogs then share with this screen.
        injectorComponent = getInjector().tripComponent(new TripModule(this, null, null, vehicleViewModel));

        binder = new TripManageView.ViewBinder(view, viewModel, vehicleViewModel, getSupportFragmentManager());
        analyticsTracker.trackScreen(this);
        // Selecting a vehicle in the view model's vehicle view model reports the analytics event
        // through onAddVehicle.
        viewModel.vehicleViewModel.setOnVehicleSelected(this::onAddVehicle);
        // Created after injection because it needs the injected vehicle view model. It runs only
        // between onStart and onStop.
        telemetry = new TripTelemetry(vehicleViewModel, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        binder.unbind();
        subscriptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binder.bind();

        subscriptions.addAll(
                viewModel.onSavedObservable()
                        .subscribe(this::onSaveClicked),

                viewModel.startSuggestionsObservable
                        .subscribe(this::onStartAddressClicked),

                viewModel.endSuggestionsObservable
                        .subscribe(this::onEndAddressClicked)
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewModel.subscribeToDataStore();
        vehicleViewModel.subscribeToDataStore();
        telemetry.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.unsubscribeFromDataStore();
        vehicleViewModel.unsubscribeFromDataStore();
        telemetry.stop();
    }

    @Override
    public TripComponent getTripComponent() {
        return injectorComponent;
    }

    /**
     * Depends on the view model, so it can only be called after injection in onCreate.
     */
    public String getScreenName() {
        return viewModel.isNew() ? "driver/log/register trip" : "driver/trip/edit";
    }
}
