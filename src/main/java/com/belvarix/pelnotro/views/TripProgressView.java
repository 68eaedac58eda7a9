/*
 * Shows an active trip: a map with the live location marker and a route line, a main panel with
 * distance and duration, and an actions panel with resume and end buttons that slides in when the
 * action button is tapped. showActionsPanel and hideActionsPanel play matching animator sets that
 * change the panel colours, height and alpha. Their listeners toggle button clickability, and the
 * hide path sets the panel to GONE, which the visibility check in showActionsPanel depends on. The
 * nested ViewBinder turns button clicks into PAUSED and PROGRESS states on a subject. It also
 * feeds distance, duration, route points and camera bounds from TripProgressViewModel onto the
 * main thread. It starts the duration timer animation on bind and stops it on unbind.
 */
package com.belvarix.pelnotro.views;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.belvarix.pelnotro.utils.map.LocationMarkerHelper;
import com.belvarix.pelnotro.viewmodels.TripProgressViewModel;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import kotlin.Unit;

import anim.AnimatorListeners;
import anim.ColorAnimator;
import schedulers.AppSchedulers;
import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;
import com.jakewharton.rxbinding.view.RxView;
import schedulers.SqlBriteScheduler;

public class TripProgressView extends CoordinatorLayout {
    private ViewGroup mainPanel;
    private View actionsPanel;
    private View actionButton;
    private View endTripButton;
    private View resumeTripButton;
    private DistanceDurationView distanceDurationView;

    /**
     * Becomes true after the first onMeasure copies the main panel's measured height into the map
     * frame's bottom margin. Later measure passes leave that margin alone.
     */
    private boolean mapAdjusted = false;
    private MapView mapView;
    private View mapViewLayout;
    private LocationMarkerHelper locationMarkerHelper;

    private Polyline polyline;

    public TripProgressView(Context context) {
        this(context, null);
    }

    private void setCurrentLocation(LatLng currentLocation) {
        locationMarkerHelper.showLocation(currentLocation);
    }

    public TripProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Measuring with UNSPECIFIED width and height gives the height the panel asks for with no
     * limits, whatever size it has now. The height animations use this value as their full height,
     * both when the panel is collapsed to 0 and when it is GONE.
     */
    private int getActionsPanelMeasuredHeight() {
        final int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        actionsPanel.measure(widthSpec, heightSpec);
        return actionsPanel.getMeasuredHeight();
    }

    /**
     * Reverses showActionsPanel: the main panel fades from the highlight colour back to white, the
     * text colours return, and the actions panel height goes from its measured height to 0 while
     * its alpha goes from 1 to 0. The action-button visibility animator is queued with before, so
     * it plays after all the others.
     */
    private void hideActionsPanel() {
        final AnimatorSet mainPanelBgAnimatorSet = new AnimatorSet();
        mainPanelBgAnimatorSet
                .play(
                        ColorAnimator.ofColor(
                                ContextCompat.getColor(getContext(), R.color.primary_highlight),
                                ContextCompat.getColor(getContext(), R.color.white),
                                color -> {
                                    mainPanel.setBackgroundColor(color);
                                    return Unit.INSTANCE;
                                })
                )
                .with(
                        ColorAnimator.ofColor(
                                ContextCompat.getColor(getContext(), R.color.text_light_transparent),
                                ContextCompat.getColor(getContext(), R.color.secondary_highlight),
                                color -> {
                                    distanceDurationView.setTextColor(color);
                                    return Unit.INSTANCE;
                                }
                        )
                )
                .with(
                        ColorAnimator.ofColor(
                                ContextCompat.getColor(getContext(), R.color.text_light_transparent),
                                ContextCompat.getColor(getContext(), R.color.text_dark),
                                color -> {
                                    distanceDurationView.setUnitTextColor(color);
                                    return Unit.INSTANCE;
                                }
                        )
                )
                .with(ColorAnimator.ofHeight(
                        actionsPanel,
                        getActionsPanelMeasuredHeight(),
                        0
                ))
                        .with(ColorAnimator.ofAlpha(
                                actionsPanel,
                                1,
                                0
                        ))
                                .before(ColorAnimator.ofVisibility(
                                        actionButton,
                                        true
                                ));

        // The first callback makes the buttons clickable. The second callback also sets the panel
        // to GONE, and showActionsPanel needs this: while the panel stays VISIBLE, its early
        // return blocks the next pause.
        mainPanelBgAnimatorSet.addListener(AnimatorListeners.create(
                animation -> {
                    setButtonsEnabled(true);
                    return Unit.INSTANCE;
                },
                animation -> {
                    actionsPanel.setVisibility(View.GONE);
                    setButtonsEnabled(true);
                    return Unit.INSTANCE;
                }));

        mainPanelBgAnimatorSet.start();

    }

    private void init(Context ctx) {
        ViewGroup.inflate(ctx, R.layout.view_trip_progress, this);

        mapViewLayout = findViewById(R.id.map_view_frame);
        mapView = findViewById(R.id.map_view);
        mainPanel = findViewById(R.id.main_panel);
        actionsPanel = findViewById(R.id.actions_panel);
        actionButton = findViewById(R.id.action_button);
        endTripButton = findViewById(R.id.end_trip_button);
        resumeTripButton = findViewById(R.id.resume_trip_button);
        distanceDurationView = findViewById(R.id.distance_duration_view);

        mapView.getMapAsync(map -> {
            final UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
        });
        locationMarkerHelper = new LocationMarkerHelper(mapView);

        actionButton.setVisibility(View.VISIBLE);

    }

    /**
     * Changes only clickability, not enabled state. The animator listeners turn it off while the
     * actions panel slides in and turn it back on afterwards.
     */
    private void setButtonsEnabled(boolean enabled) {
        actionButton.setClickable(enabled);
        endTripButton.setClickable(enabled);
        resumeTripButton.setClickable(enabled);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keep the map above the main panel, adjusted once after the first measure
        if (!mapAdjusted) {
            ((MarginLayoutParams) mapViewLayout.getLayoutParams()).bottomMargin = mainPanel.getMeasuredHeight();
            mapAdjusted = true;
        }
    }

    /**
     * The height animation starts at 0 and ends at the measured height, so the panel grows into
     * view while its alpha rises from 0 to 1. Both text colours go from the secondary highlight to
     * the light transparent colour. All the animators in this set play together.
     */
    public void showActionsPanel() {
        // A second tap on the action button while the panel is already showing does nothing, so
        // the animation does not replay from the collapsed state.
        if (actionsPanel.getVisibility() == VISIBLE) {
            return;
        }

        final AnimatorSet mainPanelBgAnimatorSet = new AnimatorSet();
        mainPanelBgAnimatorSet.play(
                ColorAnimator.ofColor(
                        ContextCompat.getColor(getContext(), R.color.white),
                        ContextCompat.getColor(getContext(), R.color.primary_highlight),
                        color -> {
                            mainPanel.setBackgroundColor(color);
                            return Unit.INSTANCE;
                        })
        )
                .with(ColorAnimator.ofColor(
                        ContextCompat.getColor(getContext(), R.color.secondary_highlight),
                        ContextCompat.getColor(getContext(), R.color.text_light_transparent),
                        color -> {
                            distanceDurationView.setTextColor(color);
                            return Unit.INSTANCE;
                        })
                )
                .with(ColorAnimator.ofColor(
                        ContextCompat.getColor(getContext(), R.color.secondary_highlight),
                        ContextCompat.getColor(getContext(), R.color.text_light_transparent),
                        color -> {
                            distanceDurationView.setUnitTextColor(color);
                            return Unit.INSTANCE;
                        }))
                .with(ColorAnimator.ofHeight(
                        actionsPanel,
                        0,
                        getActionsPanelMeasuredHeight()
                ))
                        .with(ColorAnimator.ofAlpha(
                                actionsPanel,
                                0,
                                1
                        ))
                                .with(ColorAnimator.ofVisibility(
                                        actionButton,
                                        true
                                ));

        // The panel is made VISIBLE in the first callback, so its height and alpha changes can be
        // seen. The buttons stay unclickable until the second callback.
        mainPanelBgAnimatorSet.addListener(AnimatorListeners.create(
                animation -> {
                    actionsPanel.setVisibility(VISIBLE);
                    setButtonsEnabled(false);
                    return Unit.INSTANCE;
                },
                animation -> {
                    setButtonsEnabled(true);
                    return Unit.INSTANCE;
                })
        );

        mainPanelBgAnimatorSet.start();
    }

    public MapView getMapView() {
        return mapView;
    }

    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {
        private final TripProgressView view;
        private final TripProgressViewModel viewModel;
        /**
         * A PublishSubject sends each state only to observers subscribed at the time it is
         * emitted. Nothing is replayed to a late subscriber, and nothing is emitted until a button
         * is clicked.
         */
        private final PublishSubject<State> stateSubject = PublishSubject.create();

        public ViewBinder(final TripProgressView view, final TripProgressViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        @Override
        protected void bindInternal(final CompositeSubscription subscription) {
            // The timer animation starts before any subscription is added. unbind stops it before
            // the base unbind runs.
            view.distanceDurationView.startTimerAnimation();

            subscription.add(
                    viewModel.getLocationPoints()
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(
                                    latLng -> view.setCurrentLocation(latLng)
                            )
            );

            // doOnNext runs before the subscriber, so observers of getState see PAUSED before the
            // actions panel starts to animate.
            subscription.add(
                    RxView.clicks(view.actionButton)
                            .doOnNext(
                                    v -> stateSubject.onNext(State.PAUSED)
                            )
                            .subscribe(
                                    v -> view.showActionsPanel()
                            )
            );

            // The resume path emits PROGRESS first and then collapses the panel. Ending a trip
            // below emits no state.
            subscription.add(
                    RxView.clicks(view.resumeTripButton)
                            .doOnNext(
                                    v -> stateSubject.onNext(State.PROGRESS)
                            )
                            .subscribe(
                                    v -> view.hideActionsPanel()
                            )
            );

            // The click event is passed straight to viewModel.stop, with no throttling and no
            // state change.
            subscription.add(
                    RxView.clicks(view.endTripButton)
                            .subscribe(
                                    viewModel::stop
                            )
            );

            // The distance stream is subscribed on the SqlBrite scheduler, and its values are
            // handed to DistanceDurationAction on the main thread.
            subscription.add(viewModel.distanceObservable
                    .subscribeOn(SqlBriteScheduler.get())
                    .observeOn(AppSchedulers.mainThread())
                    .subscribe(new DistanceDurationAction(view.distanceDurationView))
            );

            subscription.add(viewModel.elapsedMinutesObservable
                    .observeOn(AppSchedulers.mainThread())
                    .subscribe(view.distanceDurationView::setDuration)
            );

            final int lineWidth = view.getResources().getDimensionPixelSize(R.dimen.map_route_width);
            final int routeColor = ContextCompat.getColor(view.getContext(), R.color.station_route_color);
            // A polyline needs at least two points, so empty and single-point lists are filtered
            // out. The options are built on whatever thread emits the points, and the map is
            // updated only on the main thread.
            subscription.add(viewModel.routePointsObservable
                    .filter(
                            points -> points.size() > 1
                    )
                    .map(
                            points -> LocationConverter.createPolylineOptions(points, routeColor, lineWidth))
                    .observeOn(AppSchedulers.mainThread())
                    .subscribe(
                            options -> view.mapView.getMapAsync(
                                    map -> {
                                        // The old line is removed before the new one is added, so
                                        // only one route line is shown. After three point updates
                                        // the map holds only the line from the third.
                                        if (view.polyline != null) {
                                            view.polyline.remove();
                                        }
                                        view.polyline = map.addPolyline(options);
                                    })
                    )
            );
            // The padding is read once per bind, and the camera uses it for every bounds update.
            final int mapPadding = view.getResources().getDimensionPixelSize(R.dimen.map_padding);
            subscription.add(viewModel.boundsObservable
                    .subscribeOn(SqlBriteScheduler.get())
                    .observeOn(AppSchedulers.mainThread())
                    .subscribe(bounds -> LocationConverter.moveCameraToBounds(view.mapView, bounds, mapPadding))
            );
        }

        @Override
        public void unbind() {
            view.distanceDurationView.stopTimerAnimation();
            super.unbind();
        }

        /**
         * asObservable hides the subject, so callers can listen to states but cannot push their
         * own.
         */
        public Observable<State> getState() {
            return stateSubject.asObservable();
        }

        public enum State {
            PROGRESS,
            PAUSED
        }
    }
}
