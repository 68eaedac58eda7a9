/*
 * Displays a read-only summary of one trip. It shows a reason title, distance and duration, start
 * and end rows with time and address, the vehicle name, the trip type, and a non-interactive map
 * with the route. The nested ViewBinder subscribes each TripDetailsViewModel stream to its
 * matching widget and switches to the main thread before touching views. The map is filled
 * asynchronously: the route is drawn once the map is ready, and the camera is fitted to each
 * bounds value the view model emits. The edit button only forwards clicks to the view model.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.belvarix.pelnotro.viewmodels.TripDetailsViewModel;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.widget.RxTextView;

public class TripDetailsView extends LinearLayout {

    private MapView mapView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private DistanceDurationView tripDistanceDuration;
    private TripSummaryRowView tripEndRow;
    private TripSummaryRowView tripStartRow;
    private TextView vehicleName;
    private TextView tripType;
    private Button tripEditButton;

    private View tripStartAddressView;
    private View tripEndAddressView;

    public TripDetailsView(Context context) {
        super(context);
        init();
    }

    public TripDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_trip_details, this);
        setBackgroundResource(R.color.white);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tripDistanceDuration = (DistanceDurationView) findViewById(R.id.trip_distance_duration);
        tripStartRow = (TripSummaryRowView) findViewById(R.id.trip_start_row);
        tripStartAddressView = tripStartRow.findViewById(R.id.trip_row_address);
        tripEndRow = (TripSummaryRowView) findViewById(R.id.trip_end_row);
        tripEndAddressView = tripEndRow.findViewById(R.id.trip_row_address);
        vehicleName = (TextView) findViewById(R.id.trip_vehicle_name);
        tripType = (TextView) findViewById(R.id.trip_type);
        tripEditButton = (Button) findViewById(R.id.trip_edit);
        mapView = (MapView) findViewById(R.id.map_view);

        // Clicks and, once the GoogleMap is ready, all gestures are turned off, so the map only
        // shows the trip and cannot be panned or zoomed.
        mapView.setClickable(false);
        mapView.getMapAsync(googleMap -> {
            googleMap.getUiSettings().setAllGesturesEnabled(false);
        });

        // Both rows use one class; the type marks which row is the start of the trip and which is
        // the end.
        tripStartRow.setRowType(TripSummaryRowView.Type.START);
        tripEndRow.setRowType(TripSummaryRowView.Type.END);
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Each call asks the MapView for its map again; the callback runs when the map is ready and
     * draws the whole list as one route.
     */
    private void drawTripRoute(List<LatLng> route) {
        mapView.getMapAsync(googleMap -> LocationConverter.drawRoute(googleMap, getContext(), route));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        private TripDetailsViewModel viewModel;
        private TripDetailsView view;

        public ViewBinder(TripDetailsView view, TripDetailsViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        @Override
        protected void bindInternal(CompositeSubscription subs) {
            // Distance values go to a DistanceDurationAction wrapping the distance and duration
            // widget; durations below reach the same widget through its setter.
            subs.add(viewModel.distance
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DistanceDurationAction(view.tripDistanceDuration)));

            // Errors on this stream are handed to logging.Logger::d.
            subs.add(viewModel.durationMinutes
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view.tripDistanceDuration::setDuration,
                            logging.Logger::d));

            subs.add(viewModel.reason
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxTextView.text(view.toolbarTitle)));

            subs.add(viewModel.startTimestamp
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view.tripStartRow::setDateTime));

            subs.add(viewModel.startAddress
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view.tripStartRow::setAddress));

            subs.add(viewModel.endTimestamp
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view.tripEndRow::setDateTime));

            subs.add(viewModel.endAddress
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view.tripEndRow::setAddress));

            // The boolean picks a string resource id: true gives R.string.trip_personal and false
            // gives R.string.trip_business. The text is looked up from resources after the switch
            // to the main thread.
            subs.add(viewModel.personal
                    .map(personal -> personal ? R.string.trip_personal : R.string.trip_business)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(gr -> view.getResources().getString(gr))
                    .subscribe(RxTextView.text(view.tripType)));

            // doOnSubscribe hides the label when binding starts, and doOnNext shows it when a name
            // arrives, so a stream that never emits leaves the vehicle name hidden.
            subs.add(viewModel.vehicleName
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> view.vehicleName.setVisibility(View.GONE))
                    .doOnNext(vn -> view.vehicleName.setVisibility(View.VISIBLE))
                    .subscribe(RxTextView.text(view.vehicleName)));

            // Each click on the edit button is passed into the view model's refreshAction.
            subs.add(com.jakewharton.rxbinding.view.RxView.clicks(view.tripEditButton)
                    .subscribe(viewModel.refreshAction));

            // A route is only drawn once it has at least two points
            subs.add(viewModel.route
                    .filter(l -> l.size() > 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view::drawTripRoute));

            // The padding is read once at bind time and captured by the lambda, so each bounds
            // emission zooms the map to fit those bounds with that margin in pixels.
            int mapPadding = view.getResources().getDimensionPixelSize(R.dimen.map_padding);
            subs.add(viewModel.bounds
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bounds -> LocationConverter.zoomToBounds(view.mapView, bounds, mapPadding)));
        }
    }
}
