/*
 * Shows the car wash map screen. Dependencies are injected through a car wash component, then a
 * map view is built and bound to its view model, and the activity forwards lifecycle calls to the
 * embedded MapView. Subscriptions made in onResume live in a fresh composite that onPause
 * unsubscribes and drops. The location permission and settings requests subscribed in onStart are
 * cleared in onStop, which matches the view model's data store link. Finishing slides the screen
 * down and reports an essential event to the rating manager.
 */
package com.belvarix.pelnotro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dorronex.android.R;
import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.utils.DialogUtils;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.belvarix.pelnotro.viewmodels.CarWashMapViewModel;
import com.belvarix.pelnotro.views.map.CarWashMapView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;

import javax.inject.Inject;

import modules.CarWashModule;

import schedulers.AppSchedulers;
import logging.Logger;

import rx.subscriptions.CompositeSubscription;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

import handlers.EventHandler;

public class CarWashMapActivity extends BaseActivity implements AnalyticsScreen {

    @Inject
    CarWashMapViewModel viewModel;

    @Inject
    EventHandler eventHandler;

    @Inject
    AppManager businessUnitProvider;

    @Inject
    Context context;
    @Inject
    AnalyticsTracker analyticsTracker;

    private CarWashMapView carWashView;
    private CarWashMapView.ViewBinder binder;
    private MapView mapView;

    /**
     * Null between onPause and onResume. onPause unsubscribes it, which leaves a composite unable
     * to hold new subscriptions, so onResume builds a new one.
     */
    private CompositeSubscription subscriptions;
    /**
     * Created once and emptied with clear() in onStop rather than unsubscribed, so the same
     * composite accepts new subscriptions on the next onStart.
     */
    private CompositeSubscription screenSubscriptions = new CompositeSubscription();

    /**
     * Set to false after the first zoom so later resumes do not zoom the map again.
     */
    private boolean firstLoad = true;

    public static Intent newIntent(Context context) {
        return new Intent(context, CarWashMapActivity.class);
    }

    private void closeScreen(Void aVoid) {
        finish();
    }

    /**
     * Filter predicate for the zoom chain; the business unit is ignored and only the flag decides.
     * Each onResume resubscribes and takes one emission, which passes only while the flag is still
     * true.
     */
    private Boolean isFirstLoad(BusinessUnit businessUnit) {
        return firstLoad;
    }

    private void markLoaded(BusinessUnit businessUnit) {
        firstLoad = false;
    }

    private static LatLngBounds getBounds(BusinessUnit businessUnit) {
        return businessUnit.getBounds();
    }

    /**
     * The padding is in pixels, read from the map_padding dimension in onResume.
     */
    private void zoomToBounds(int mapPadding, LatLngBounds bounds) {
        LocationConverter.moveToBounds(carWashView.getMapView(), bounds, mapPadding);
    }

    private void showPaymentDialog(Object o) {
        new dialogs.PaymentDialog(this).show();
    }

    private void showPaymentError(Throwable throwable) {
        DialogUtils.showAlert(this, R.string.payment_error_connection_issues_title, R.string.payment_error_connection_issues_message);
    }

    private void showLocationError(Object o) {
        DialogUtils.showPermissionAlert(this, R.string.alert_find_location_title, R.string.permissions_alert_need_location_message);
    }

    /**
     * Shows the system's location settings resolution with request code 1. If the intent cannot be
     * sent, the failure is only logged and no dialog appears.
     */
    private void resolveLocationSettings(Status status) {
        try {
            status.startResolutionForResult(this, 1);
        } catch (IntentSender.SendIntentException e) {
            Logger.error(e, "Error opening settings activity. Error:");
        }
    }

    /**
     * The exit animation is set after super.finish() so the slide-down replaces the default
     * transition; it pairs with the slide-up set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        ratingManager.trackEssentialEvent();
        overridePendingTransition(0, R.anim.anim_slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first because the binder below is built from the injected view model
        // and context.
        getInjector()
                .carWashComponent(new CarWashModule(this))
                .inject(this);

        carWashView = new CarWashMapView(this);

        binder = new CarWashMapView.ViewBinder(carWashView, viewModel, context);
        getInjector().injectCarWashMapView(binder);

        mapView = carWashView.getMapView();
        // The MapView needs this call with the saved state before it is shown; the other lifecycle
        // methods forward to it the same way.
        mapView.onCreate(savedInstanceState);

        setContentView(carWashView);
        overridePendingTransition(R.anim.anim_slide_up, R.anim.no_anim);
        analyticsTracker.trackScreen(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        carWashView.getMapView().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        carWashView.getMapView().onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        binder.unbind();
        mapView.onPause();

        // After unsubscribe() the composite cannot be reused, so it is nulled and onResume creates
        // a new one.
        subscriptions.unsubscribe();
        subscriptions = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        binder.bind();

        subscriptions = new CompositeSubscription();

        // Read once per resume and captured by the zoom lambda below.
        int mapPadding = getResources().getDimensionPixelSize(R.dimen.map_padding);


        subscriptions.add(
                binder
                        .getReturnObservable()
                        .subscribe(this::closeScreen)
        );

        // Zoom the map to the business unit bounds only on the first emission
        subscriptions.add(
                businessUnitProvider
                        .getBusinessUnit()
                        .take(1)
                        .filter(this::isFirstLoad)
                        .doOnNext(this::markLoaded)
                        .map(CarWashMapActivity::getBounds)
                        .subscribe(bounds -> zoomToBounds(mapPadding, bounds))
        );

        subscriptions.add(viewModel
                .events()
                .subscribe(eventHandler::handleEvent));

        // Actions and payment errors are moved to the main thread before they reach the handler or
        // the dialog. Payment requests have no observeOn, so they run on the thread that emits
        // them.
        subscriptions.addAll(
                viewModel.paymentRequests
                        .subscribe(this::showPaymentDialog),

                viewModel.actions
                        .observeOn(AppSchedulers.mainThread())
                        .subscribe(eventHandler::handleAction),

                viewModel.paymentErrors
                        .observeOn(AppSchedulers.mainThread())
                        .subscribe(this::showPaymentError)
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // The data store link opens here and closes in onStop, so it stays active while the screen
        // is visible, even when paused.
        viewModel.subscribeToDataStore();

        screenSubscriptions.addAll(
                viewModel.locationPermissionRequests
                        .subscribe(this::showLocationError),

                viewModel.locationSettingsRequests
                        .subscribe(this::resolveLocationSettings)
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModel.unsubscribeFromDataStore();

        screenSubscriptions.clear();
    }

    @Override
    public ViewGroup getViewForSnackbar() {
        return carWashView.getCoordinatorLayout();
    }

    @Override
    public boolean supportsConnectivityStatus() {
        return true;
    }
}
