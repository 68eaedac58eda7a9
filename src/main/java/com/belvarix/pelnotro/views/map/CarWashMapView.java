/*
 * Car-wash variant of the station map: a toolbar with a white cross icon and a fixed title, plus
 * fixed car-wash pin icons for the selected and unselected states. Its binder zooms to the station
 * list only on the first emission and animates to a selected station only after a pin has been
 * tapped. It exposes toolbar navigation clicks as an Observable.
 */
package com.belvarix.pelnotro.views.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.map.StationClusterItem;
import com.belvarix.pelnotro.viewmodels.BaseStationsMapViewModel;

import drawables.DrawableUtils;

import rx.Observable;

import rxtoolbar.RxView;

public class CarWashMapView extends BaseStationsMapView {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private CoordinatorLayout coordinatorLayout;

    public CarWashMapView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(Context context) {
        // Runs inside the base constructor; these fields have no initializers, so the assignments
        // are kept.
        inflate(context, R.layout.view_car_wash_map, this);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(getContext(), R.drawable.cross, R.color.white));
        toolbarTitle.setText(R.string.car_wash_menu_header);
    }

    public CarWashMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    public static class ViewBinder extends BaseStationsMapView.ViewBinder {
        /**
         * Stays false until the first pin tap, so zoomPoints are ignored before then; it is never
         * reset.
         */
        private boolean shouldAnimateToSelectedStation = false;

        /**
         * Cleared after the first accepted station list, so later updates leave the camera where
         * it is.
         */
        private boolean shouldZoomToStations = true;

        public ViewBinder(CarWashMapView view, BaseStationsMapViewModel viewModel, Context context) {
            super(view, viewModel, context);
        }

        @Override
        public boolean onClusterItemClick(StationClusterItem stationClusterItem) {
            // Set before the view model is told about the selection, so that the resulting
            // zoomPoints pass the filter.
            shouldAnimateToSelectedStation = true;
            return super.onClusterItemClick(stationClusterItem);
        }

        public Observable<Void> getReturnObservable() {
            // The cast holds because the constructor accepts only a CarWashMapView.
            return RxView.navigationClicks(((CarWashMapView) this.view).toolbar);
        }

        @Override
        boolean shouldAnimateToSelectedStation() {
            return shouldAnimateToSelectedStation;
        }

        @Override
        boolean shouldZoomToStations() {
            return shouldZoomToStations;
        }

        @Override
        void stationsToZoomReceived() {
            shouldZoomToStations = false;
        }
    }

    @Override
    protected int getPinImageRes(StationClusterItem station) {
        // Ignores the station's own pin image name.
        return station.isSelected() ? R.drawable.pincarwashactive : R.drawable.pincarwash;
    }
}
