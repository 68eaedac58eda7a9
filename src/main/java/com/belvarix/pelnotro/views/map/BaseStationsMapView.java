/*
 * Hosts a Google map with station pins, a station card, a locate-me button and a filter status
 * header; subclasses supply the layout through inflateLayout. The nested ViewBinder links a
 * BaseStationsMapViewModel to the view. Once the map is ready, it registers the cluster and map
 * click listeners. It then subscribes to the station, route, selection, card and zoom streams and
 * renders their results on the main thread. Clicks go back to the view model as selectStation
 * calls, and the resulting selection returns through the streams to swap pin icons and show or
 * hide the card. The card's animation callback feeds the map padding into two subjects, which the
 * zoom stream uses to wait until the map has been resized.
 */
package com.belvarix.pelnotro.views.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.belvarix.pelnotro.utils.PairWithPrevious;
import com.belvarix.pelnotro.utils.ViewBinderWithRoot;
import com.belvarix.pelnotro.utils.bus.LocationPermissionStateChanged;
import com.belvarix.pelnotro.utils.map.StationClusterItem;
import com.belvarix.pelnotro.viewmodels.BaseStationsMapViewModel;
import com.belvarix.pelnotro.viewmodels.FilterMenuViewModel;
import com.directions.route.Route;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import logging.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import drawables.DrawableUtils;

import com.belvarix.pelnotro.utils.bus.EventBus;

import com.jakewharton.rxbinding.view.RxView;

import schedulers.AppSchedulers;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import com.google.android.gms.maps.MapsInitializer;

/**
 * Abstract for both Station Locator and car wash locator
 */

public abstract class BaseStationsMapView extends LinearLayout {

    /**
     * Created together with the cluster manager in initClusterManager, so it stays null until the
     * map is ready; setMarkerActive checks for that.
     */
    private PriretiaClusterRenderer clusterRenderer;

    public static class ViewBinder extends ViewBinderWithRoot implements ClusterManager.OnClusterItemClickListener<StationClusterItem>, ClusterManager.OnClusterClickListener<StationClusterItem>, GoogleMap.OnMapClickListener {
        private final BaseStationsMapViewModel viewModel;
        private final StationCardView.ViewBinder stationBinder;
        private Subscription routeSubscription;

        /**
         * Filled by the members injector, not by the constructor, so it is null until injection
         * has run.
         */
        @Inject FilterMenuViewModel stationsFilterViewModel;

        protected final BaseStationsMapView view;

        public ViewBinder(BaseStationsMapView view, BaseStationsMapViewModel viewModel, Context context) {
            this.view = view;
            this.viewModel = viewModel;

            // Runs before any subclass constructor body, so an override must not rely on fields
            // the subclass sets.
            this.stationBinder = createStationCard();

            // The listeners can only be registered inside this callback, because getClusterManager
            // returns null until initClusterManager has run.
            this.view.getMapView().getMapAsync(map -> {
                this.view.initClusterManager(map, context);
                this.view.getClusterManager().setOnClusterClickListener(this);
                this.view.getClusterManager().setOnClusterItemClickListener(this);
                map.setOnMapClickListener(this);
            });
        }

        /**
         * Every subscription is added to sub, so all of them end together when sub is cleared.
         */
        @Override
        protected void bindInternal(CompositeSubscription sub) {
            // Show the location marker if location permission is granted
            final boolean locationPermissionGranted = ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // Applies the permission state at bind time; later changes arrive through the EventBus
            // subscription below.
            setLocationMarker(locationPermissionGranted);

            // Subscribes only once the map is ready, because updateStations uses the cluster
            // manager, which exists only after a map callback has run.
            view.getMapView().getMapAsync(map -> {
                // load all the stations
                sub.add(
                        viewModel.getStationsList()
                                .observeOn(AppSchedulers.mainThread())
                                .subscribe(view::updateStations)
                );
            });

            // In the zoom stream, station data passes only while shouldZoomToStations holds and
            // becomes a list of LatLng. zoomPoints pass only while shouldAnimateToSelectedStation
            // holds, and each waits for the next padding value. If none arrives within three
            // seconds, it falls back to currentMapPaddingSubject, whose latest value starts at 0.
            // A newer zoomPoints value cancels a pending wait. Empty lists are dropped before the
            // route points are merged in.
            sub.addAll(
                    // Listen for location permission change and show or hide map location marker
                    EventBus.observe().filter(o -> o instanceof LocationPermissionStateChanged)
                        .cast(LocationPermissionStateChanged.class)
                        .subscribe(locationPermissionState -> setLocationMarker(locationPermissionState.isGranted())),

                    // when pressing the button, reload location
                    RxView.clicks(view.locateMeButton)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(ignore -> viewModel.refreshLocation()),

                    // show or hide the route to the selected station
                    viewModel.getRoute()
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe((final Route route) -> {
                                Logger.info("showing or hiding route: %s", route);
                                if (route != null) {
                                    // Passes false so that the camera is not moved here; zooming
                                    // to the route comes from getRoutePoints in the zoom stream.
                                    view.showStationRoute(route, false);
                                } else {
                                    view.hideStationRoute();
                                }
                            }),

                    viewModel.getSelectedStation()
                            .compose(new PairWithPrevious<>())
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(pair -> {
                                // Deactivates pair.first and activates pair.second;
                                // setMarkerActive skips a null on either side, which covers the
                                // first selection and deselection.
                                view.setMarkerActive(pair.first, false);
                                view.setMarkerActive(pair.second, true);
                            }),

                    viewModel.getStationViewModels()
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(station -> {
                                // Always releases the previous card binding before binding a new
                                // station or hiding the card.
                                stationBinder.unbind();
                                if (station != null) {
                                    Logger.info("showing new Station card");
                                    stationBinder.bind(station);
                                    view.showStationCard();
                                } else {
                                    Logger.info("hide Station card");
                                    view.hideStationCard();
                                }
                            }),

                    // zoom to the stations, or to the selected station once the map padding is known
                    viewModel.getStationsData()
                            .filter(stations -> shouldZoomToStations())
                            .doOnNext(stations -> stationsToZoomReceived())
                            .flatMap(stations -> Observable.from(stations)
                                    .map(station -> new LatLng(station.getLatitude(), station.getLongitude()))
                                    .toList()
                            )
                            .mergeWith(viewModel.zoomPoints
                                    .filter(points -> shouldAnimateToSelectedStation())
                                    .doOnNext(points -> Logger.info("started waiting for padding"))
                                    .switchMap(points -> view.getMapPaddingsObservable()
                                            .doOnNext(padding -> Logger.info("padding received - %s", padding))
                                            .timeout(3, TimeUnit.SECONDS, view.currentMapPaddingSubject)
                                            .take(1)
                                            .map(ignore -> points)
                                    )
                            )
                            .filter(points -> points.size() > 0)
                            .mergeWith(viewModel.getRoutePoints())
                            .doOnNext(points -> Logger.info("new location - zooming"))
                            // calculate the bounds of the points
                            .map(LocationConverter::toLatLngBounds)
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view::zoomToLatLngBounds)
            );
        }

        @Override
        public void unbind() {
            super.unbind();
            
            // Released here in addition to whatever the base unbind releases.
            if (routeSubscription != null) {
                routeSubscription.unsubscribe();
                routeSubscription = null;
            }
        }

        boolean shouldZoomToStations() {
            // Hook: the base binder zooms on every station-data emission.
            return true;
        }

        boolean shouldAnimateToSelectedStation() {
            // Hook: the base binder always waits for padding and then zooms to the
            // selected-station points.
            return true;
        }

        /**
         * Called for each station list that passes shouldZoomToStations, before the list is
         * converted; it does nothing here.
         */
        void stationsToZoomReceived() {

        }

        @Override
        public boolean onClusterItemClick(StationClusterItem stationClusterItem) {
            viewModel.selectStation(stationClusterItem);
            // Returning true marks the click as handled.
            return true;
        }

        @Override
        public boolean onClusterClick(Cluster<StationClusterItem> cluster) {
            // Cluster clicks are consumed with no zoom and no change of selection.
            return true;
        }

        @Override
        public void onMapClick(LatLng latLng) {
            // A null selection travels through the view model's streams to hide the card and reset
            // the pin.
            viewModel.selectStation(null);

        }

        protected StationCardView.ViewBinder createStationCard() {
            return new StationCardView.ViewBinder(view.stationCardView);
        }

        /**
         * setMyLocationEnabled throws SecurityException without permission; logging it keeps a
         * missing permission from crashing the view.
         */
        void setLocationMarker(boolean granted) {
            view.getMapView().getMapAsync(googleMap -> {
                try {
                    googleMap.setMyLocationEnabled(granted);
                } catch (SecurityException se) {
                    Logger.info("Unable to show location marker. Location permission not granted");
                }
            });
        }
    }

    /**
     * Replaced in showStationRoute; hideStationRoute removes it from the map but keeps the
     * reference.
     */
    Polyline stationRoutePolyline;

    /**
     * Has no replay, so the zoom stream waits only for card heights emitted after it subscribes.
     */
    private PublishSubject<Integer> mapPaddingSubject = PublishSubject.create();

    /**
     * Replays the latest card height, starting at 0, and serves as the timeout fallback.
     */
    private BehaviorSubject<Integer> currentMapPaddingSubject = BehaviorSubject.create(0);

    private ClusterManager<StationClusterItem> clusterManager;

    MapView mapView;

    StationCardView stationCardView;

    private FloatingActionButton locateMeButton;

    View filterStatusView;

    TextView filterStatusTextView;

    Button filterStatusClearButton;

    public BaseStationsMapView(Context context) {
        this(context, null);
    }

    public BaseStationsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.color.white);
        // Runs during the superclass constructor, before subclass field initializers; a subclass
        // field with an initializer would overwrite what inflateLayout assigned.
        inflateLayout(context);
        setOrientation(VERTICAL);

        locateMeButton = findViewById(R.id.locate_me_button);
        mapView = findViewById(R.id.map_view);
        stationCardView = findViewById(R.id.station_card_view);
        filterStatusView = findViewById(R.id.filter_status_view);
        filterStatusTextView = findViewById(R.id.filter_status_text);
        filterStatusClearButton = findViewById(R.id.filter_status_remove);

        try {
            // A failure is only logged, and construction continues.
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            Logger.error(e);
        }

        stationCardView.onCardViewAnimationFinished(stationCardHeight -> {
            mapView.getMapAsync(map -> {
                // Pads only when the map is at least as tall as the card: for a 400 px card on a
                // 300 px map the padding is 0, yet both subjects still receive 400.
                int mapPadding = getMapView().getHeight() >= stationCardHeight ? stationCardHeight : 0;
                map.setPadding(0, 0, 0, mapPadding);
                mapPaddingSubject.onNext(stationCardHeight);
                currentMapPaddingSubject.onNext(stationCardHeight);
                Logger.debug("SET MAP PADDING TO %s", mapPadding);
            });
        });
    }

    private void initClusterManager(GoogleMap googleMap, Context context) {
        // The guard keeps one manager per view even when a later map callback calls this again.
        if (this.clusterManager == null) {
            this.clusterManager = new ClusterManager<>(context, googleMap);
            this.clusterRenderer = new PriretiaClusterRenderer(context, googleMap, clusterManager, this::getPinImageRes);
            clusterManager.setRenderer(clusterRenderer);
            // Routes camera-idle and marker-click events to the cluster manager, which reclusters
            // and dispatches the item and cluster clicks.
            googleMap.setOnCameraIdleListener(clusterManager);
            googleMap.setOnMarkerClickListener(clusterManager);
        }
    }

    private void setMarkerActive(StationClusterItem station, boolean active) {
        if (station != null) {
            // Must come before the icon lookup, because getPinImageRes reads isSelected. A station
            // hidden inside a cluster has no marker, so it gets its icon when it is next rendered.
            station.setSelected(active);
            if (clusterRenderer != null) {
                final Marker marker = this.clusterRenderer.getMarker(station);
                if (marker != null) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(getPinImageRes(station)));
                }
            }
        }
    }

    private void hideStationCard() {
        stationCardView.setVisibility(View.GONE);
    }

    private void showStationCard() {
        stationCardView.setVisibility(View.VISIBLE);
    }

    private void hideStationRoute() {
        if (this.stationRoutePolyline != null) {
            Logger.info("removing route");
            this.stationRoutePolyline.remove();
        } else {
            Logger.info("Route not removed as it is null!");
        }
    }

    private void showStationRoute(final Route route, final boolean animateCamera) {
        Logger.info("showStationRoute");
        final int width = this.getResources().getDimensionPixelSize(R.dimen.map_route_width);
        final int routeColor = ContextCompat.getColor(getContext(), R.color.station_route_color);

        // The old polyline is removed before the new one is added, so this view draws only one
        // route at a time.
        mapView.getMapAsync(map -> {
            this.hideStationRoute();
            this.stationRoutePolyline = map.addPolyline(LocationConverter.createPolylineOptions(route.getPoints(), routeColor, width));
        });

        if (animateCamera) {
            Logger.debug("ANIMATE CAMERA TO ROUTE");
            final int padding = getResources().getDimensionPixelSize(R.dimen.map_padding);
            LocationConverter.animateToBounds(mapView, route.getLatLgnBounds(), padding);
        }
    }

    private void updateStations(final List<StationClusterItem> stations) {
        // Clears before adding so that stations no longer in the list disappear; cluster() redraws
        // the pins.
        clusterManager.clearItems();
        clusterManager.addItems(stations);
        clusterManager.cluster();
    }

    private void zoomToLatLngBounds(final LatLngBounds stationsBounds) {
        Logger.debug("zoomToLatLngBounds");
        final int padding = getResources().getDimensionPixelSize(R.dimen.map_padding);
        mapView.getMapAsync(map -> {
            // The padding keeps the outermost points away from the map edges.
            LocationConverter.animateToBounds(mapView, stationsBounds, padding);
        });
    }

    public ClusterManager<StationClusterItem> getClusterManager() {
        return clusterManager;
    }

    /**
     * Called from the constructor before the child lookups, so it must inflate a layout that
     * contains the ids looked up there.
     */
    abstract void inflateLayout(Context context);

    public Observable<Integer> getMapPaddingsObservable() {
        return mapPaddingSubject.asObservable();
    }

    int getPinImageRes(StationClusterItem station) {
        // Also passed to the cluster renderer as its PinImageProvider, so new and updated pins use
        // the same rule.
        return DrawableUtils.getDrawableId(getContext(), station.getStation().getPinImageName(station.isSelected()));
    }

    public MapView getMapView() {
        return mapView;
    }
}
