/*
 * Shows the pre-trip screen: a map with the current-location marker, a vehicle panel, an odometer
 * field and a start-trip button, all inflated from one layout in init. The nested ViewBinder
 * connects these widgets to a TripPreViewModel by adding Rx subscriptions to the composite its
 * base binder passes in. Model streams are moved to the main thread before they touch the map or
 * the odometer. The odometer is bound both ways, and the vehicle panel has its own binder, which
 * this binder drives.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.belvarix.pelnotro.utils.map.LocationMarkerHelper;
import com.belvarix.pelnotro.viewmodels.TripPreViewModel;
import com.belvarix.pelnotro.viewmodels.VehicleViewModel;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import schedulers.AppSchedulers;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

public class TripPreView extends FrameLayout {
    private Button startTripButton;
    private Toolbar toolbar;
    private VehicleView vehicleView;
    public OdometerView odometerView;

    private MapView mapView;
    private LocationMarkerHelper locationMarkerHelper;
    /**
     * Taken once in init from the odometer view, so every call to getOdometerClicks returns the
     * same stream instance.
     */
    private Observable<OdometerView> odometerClicks;

    public TripPreView(Context context) {
        this(context, null);
    }

    private void setCurrentLocation(LatLng currentLocation) {
        locationMarkerHelper.showLocation(currentLocation);
    }

    public TripPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        inflate(ctx, R.layout.view_trip_pre, this);

        mapView = findViewById(R.id.map_view);
        toolbar = findViewById(R.id.toolbar);
        vehicleView = findViewById(R.id.vehicle_view);
        odometerView = findViewById(R.id.odometer_view);
        startTripButton = findViewById(R.id.button_trip_start);

        // This callback runs only once the map is ready, and it turns off the my-location button
        // and the map toolbar. The marker helper below is created at once from the same MapView,
        // without waiting for that callback.
        mapView.getMapAsync(map -> {
            final UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
        });
        locationMarkerHelper = new LocationMarkerHelper(mapView);
        odometerClicks = odometerView.getClicks();
    }

    public MapView getMapView() {
        return mapView;
    }

    public Observable<OdometerView> getOdometerClicks() {
        return odometerClicks;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        private final TripPreView view;
        private final TripPreViewModel viewModel;
        private VehicleView.ViewBinder vehicleBinder;

        /**
         * The vehicle binder is built here but bound only at the end of bindInternal. It is
         * unbound after this binder's own subscriptions in unbind.
         */
        public ViewBinder(final TripPreView view, final TripPreViewModel viewModel, final VehicleViewModel vehicleViewModel) {
            this.view = view;
            this.viewModel = viewModel;

            vehicleBinder = new VehicleView.ViewBinder(view.vehicleView, vehicleViewModel);
        }

        @Override
        protected void bindInternal(final CompositeSubscription subscription) {
            // throttleFirst lets the first click through and drops any click in the following 500
            // ms. Taps at 0 ms and 200 ms therefore start one trip, while a third tap at 600 ms
            // would call startTrip again.
            subscription.add(
                    RxView
                            .clicks(view.startTripButton)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(
                                    v -> viewModel.startTrip()
                            )
            );

            // The padding is read once per bind and reused for every bounds update.
            final int mapPadding = view.getResources().getDimensionPixelSize(R.dimen.map_padding);
            subscription.add(viewModel.boundsObservable
                    .observeOn(AppSchedulers.mainThread())
                    .subscribe(
                            bounds -> LocationConverter.moveCameraToBounds(view.mapView, bounds, mapPadding))
            );

            subscription.add(
                    viewModel.locationObservable()
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view::setCurrentLocation)
            );

            // The odometer sync runs both ways: the first value the view emits is skipped and
            // repeats are dropped before they reach the view model. The path below also drops
            // repeated model values before setting the view on the main thread.
            subscription.add(
                    view.odometerView.values
                            .skip(1)
                            .distinctUntilChanged()
                            .subscribe(viewModel::emitOdometer)
            );
            subscription.add(
                    viewModel.odometerObservable()
                            .distinctUntilChanged()
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view.odometerView::setValue)
            );
            vehicleBinder.bind();
        }

        @Override
        public void unbind() {
            super.unbind();
            vehicleBinder.unbind();
        }
    }
}
