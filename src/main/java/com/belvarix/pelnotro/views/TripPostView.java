/*
 * Shows a scrollable summary of a recorded trip: a static route map, distance and duration, an
 * editable end odometer, start and end rows, a time-range line, the trip type and a reason field.
 * The nested Binder connects it to a TripPostViewModel. View-model observables are moved to the
 * main thread and written into the widgets. Radio, text, odometer and button events go back into
 * view-model setters and actions. Map work is deferred through getMapAsync until the map is ready.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.belvarix.pelnotro.utils.ViewBinder;
import com.belvarix.pelnotro.viewmodels.TripPostViewModel;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import schedulers.AppSchedulers;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.jakewharton.rxbinding.widget.RxTextView;

import schedulers.SqlBriteScheduler;

public class TripPostView extends ScrollView {

    private Toolbar toolbar;
    private MapView mapView;
    private DistanceDurationView distanceDurationView;
    /**
     * Public so callers can reach the odometer widget directly; the binder also reads its values
     * stream.
     */
    public OdometerView odometerView;
    private TripSummaryRowView tripStartRowView;
    private TripSummaryRowView tripEndRowView;
    private TextView summary;
    private RadioGroup tripType;
    private EditText reason;
    private View discardButton;
    private View registerButton;
    /**
     * Captured once in init, so every call to getOdometerClicks returns the same observable.
     */
    private Observable<OdometerView> odometerClicks;
    private String summaryTemplate;

    public TripPostView(Context context) {
        this(context, null);
    }

    public TripPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_trip_post, this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mapView = (MapView) findViewById(R.id.map_view);
        distanceDurationView = (DistanceDurationView) findViewById(R.id.distance_duration_view);
        odometerView = (OdometerView) findViewById(R.id.odometer_view);
        tripStartRowView = (TripSummaryRowView) findViewById(R.id.trip_start_row);
        tripEndRowView = (TripSummaryRowView) findViewById(R.id.trip_end_row);
        summary = (TextView) findViewById(R.id.trip_summary);
        tripType = (RadioGroup) findViewById(R.id.trip_radio_group);
        reason = (EditText) findViewById(R.id.trip_reason);
        discardButton = findViewById(R.id.discard_button);
        registerButton = findViewById(R.id.register_button);

        odometerClicks = odometerView.getClicks();

        // With all gestures disabled, the map serves only as a picture of the route.
        mapView.getMapAsync(map -> map.getUiSettings().setAllGesturesEnabled(false));

        // The template is formatted in the binder with two strings, the start time and then the
        // end time.
        summaryTemplate = getResources().getString(R.string.trip_summary_template);

        tripStartRowView.setRowType(TripSummaryRowView.Type.START);
        tripEndRowView.setRowType(TripSummaryRowView.Type.END);
    }

    /**
     * Waits for the map to be ready, then draws the given points through LocationConverter.
     */
    private void drawTripRoute(List<LatLng> points) {
        mapView.getMapAsync(map -> LocationConverter.drawRoute(map, getContext(), points));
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

    void setAddress(String address, TripSummaryRowView tripRow) {
        tripRow.setAddress(address);
    }

    public static class Binder extends ViewBinder {
        private final TripPostView view;
        private final TripPostViewModel viewModel;
        /**
         * A time-only formatter that follows the device's locale and its 12- or 24-hour setting.
         */
        private final java.text.DateFormat timeFormat;

        public Binder(TripPostView view, TripPostViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
            timeFormat = android.text.format.DateFormat.getTimeFormat(view.getContext());
        }

        @Override
        protected void bindInternal(CompositeSubscription subscription) {
            //Initial setup & observers
            view.odometerView.setValue(viewModel.getOdometerEnd());
            view.tripType
                    .check(viewModel.isPersonal() ? R.id.trip_personal_button
                            : R.id.trip_business_button);

            // Tapping a row asks the view model for address suggestions seeded with that row's
            // current address. Routes with fewer than two points are filtered out, so an empty or
            // single-point list never reaches the map.
            subscription.addAll(
                    RxView.clicks(view.tripStartRowView)
                            .subscribe(unit -> viewModel
                                    .emitStartSuggestions(view.tripStartRowView.getAddress())),
                    RxView.clicks(view.tripEndRowView)
                            .subscribe(unit -> viewModel
                                    .emitEndSuggestions(view.tripEndRowView.getAddress())),
                    viewModel.routeObservable
                            .filter(list -> list.size() > 1)
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view::drawTripRoute)
            );

            // The map padding is read as whole pixels from a dimension resource, so the route does
            // not touch the map edges.
            int routePadding = view.getResources().getDimensionPixelSize(R.dimen.map_padding);

            // The bounds work is subscribed on the SqlBrite scheduler, and the result is applied
            // to the map on the main thread.
            subscription.add(
                    viewModel.boundsObservable.subscribeOn(SqlBriteScheduler.scheduler())
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(
                                    latLngBounds -> LocationConverter
                                            .fitBounds(view.mapView, latLngBounds, routePadding))
            );
            subscription.add(view.odometerView.values.subscribe(viewModel::emitOdometerEnd));
            subscription.add(viewModel.distanceObservable
                    .observeOn(AppSchedulers.mainThread())
                    .subscribe(new DistanceDurationAction(view.distanceDurationView)));
            subscription.add(
                    viewModel.durationObservable
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view.distanceDurationView::setDuration)
            );
            // combineLatest emits nothing until both dates have arrived, then emits again whenever
            // either one changes. For example, with a start at 9:05 and an end at 9:40, the
            // template receives both times in the device's time format.
            subscription.add(
                    Observable.combineLatest(viewModel.startDateObservable, viewModel.endDateObservable,
                            (start, end) -> String.format(view.summaryTemplate,
                                    timeFormat.format(start), timeFormat.format(end)))
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view.summary::setText)
            );
            // Each row gets its date and address from separate streams; the addresses go through
            // setAddress.
            subscription.addAll(
                    viewModel.startDateObservable.observeOn(AppSchedulers.mainThread())
                            .subscribe(view.tripStartRowView::setDateTime),
                    viewModel.addressStartObservable
                            .observeOn(AppSchedulers.mainThread()).subscribe(
                            address -> view.setAddress(address, view.tripStartRowView)),
                    viewModel.endDateObservable.observeOn(AppSchedulers.mainThread())
                            .subscribe(view.tripEndRowView::setDateTime),
                    viewModel.addressEndObservable.observeOn(AppSchedulers.mainThread()).subscribe(
                            address -> view.setAddress(address, view.tripEndRowView))
            );

            //User interaction observers.
            subscription.add(
                    RxRadioGroup.checkedChanges(view.tripType)
                            .map(integer -> integer == R.id.trip_personal_button)
                            .subscribe(viewModel::setPersonal)
            );

            // Every edit to the reason is pushed to the view model as a plain string.
            subscription.add(
                    RxTextView.textChanges(view.reason)
                            .map(CharSequence::toString)
                            .subscribe(viewModel::setReason)
            );

            // Discard only signals completion; nothing is saved on this path.
            subscription.add(
                    RxView.clicks(view.discardButton).subscribe(unit -> viewModel.emitCompletion())
            );

            // Register delegates to the view model's save.
            subscription.add(
                    RxView.clicks(view.registerButton).subscribe(unit -> viewModel.save())
            );
        }
    }
}
