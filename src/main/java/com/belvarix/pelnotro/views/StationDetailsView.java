/*
 * Station detail screen: a collapsing app bar header with the station name, address, opening state
 * and route distance, plus a route button and a feature list below. init builds the views and an
 * offset listener that fades header items and reports whether the route button should hide. The
 * nested ViewBinder links the view model's streams to these views and the button's clicks to the
 * view model. Each data stream is moved to the main thread before it touches a view.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.stations.OpeningHours;
import com.belvarix.pelnotro.viewmodels.StationDetailsViewModel;
import com.belvarix.pelnotro.views.adapters.StationDetailsAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;

import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

public class StationDetailsView extends CoordinatorLayout {

    private AppBarLayout appBar;
    private Toolbar toolbar;
    private FloatingActionButton buttonRoute;
    private TextView nameShort;
    private RecyclerView featureList;
    private TextView placeholderNameLong;
    private TextView address;
    private TextView distance;
    private ImageView distanceIcon;
    private TextView openUntil;
    private View divider;
    private LinearLayout openDistanceLayout;
    private ViewGroup toolbarHeaderLayout;

    private StationDetailsAdapter adapter;
    /**
     * Emits a hide flag on every app bar offset change; the binder filters out repeats.
     */
    private BehaviorSubject<Boolean> buttonRouteHidden = BehaviorSubject.create();
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private float collapsingToolbarScrollRange = 0f;

    public StationDetailsView(Context context) {
        this(context, null);
    }

    public StationDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_station_details, this);
        nameShort = findViewById(R.id.station_title_short);
        appBar = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        buttonRoute = findViewById(R.id.button_route);
        featureList = findViewById(R.id.feature_list);
        placeholderNameLong = findViewById(R.id.station_details_name_long);
        address = findViewById(R.id.station_details_address);
        distance = findViewById(R.id.station_details_distance_text);
        distanceIcon = findViewById(R.id.station_details_distance_img);
        openUntil = findViewById(R.id.station_details_open_until_text);
        divider = findViewById(R.id.divider);
        openDistanceLayout = findViewById(R.id.station_details_open_distance_layout);
        toolbarHeaderLayout = findViewById(R.id.station_details_header);

        featureList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        featureList.setLayoutManager(layoutManager);
        // Added feature items animate in over 300 ms.
        featureList.getItemAnimator().setAddDuration(300);
        adapter = new StationDetailsAdapter();
        featureList.setAdapter(adapter);

        buttonRoute.setImageDrawable(drawables.DrawableUtils.getTintedDrawable(getContext(), R.drawable.car, R.color.white));
        // Distance stays hidden, without animation, until the binder receives a route distance.
        setDistanceVisible(false, false);

        // Fades the header items and toggles the short name as the app bar collapses
        offsetChangedListener = (appBarLayout, offset) -> {
            // Offset is 0 when fully expanded and minus the total scroll range when collapsed, so
            // progress runs from 1 down to 0. With range 400 and offset -200, progress is 0.5, the
            // button is not hiding, and alpha is 1 - 0.5*1.5 = 0.25.
            collapsingToolbarScrollRange = appBarLayout.getTotalScrollRange();
            float scrollProgress = Math.min((offset + collapsingToolbarScrollRange) / collapsingToolbarScrollRange, 1f);
            boolean hiding = scrollProgress < 0.5;
            buttonRouteHidden.onNext(hiding);
            // Alpha falls 1.5 times faster than progress and reaches 0 at a progress of 1/3.
            float alpha = 1 - (1 - scrollProgress) * 1.5f;
            setAlphaToHeaderItems(alpha);
            // The short name shows only near full collapse, once progress drops below 0.2.
            nameShort.setVisibility(scrollProgress < 0.2f ? VISIBLE : INVISIBLE);
        };
        appBar.addOnOffsetChangedListener(offsetChangedListener);
    }

    private void setAlphaToHeaderItems(float alpha) {
        address.setAlpha(alpha);
        divider.setAlpha(alpha);
        openDistanceLayout.setAlpha(alpha);
        placeholderNameLong.setAlpha(alpha);
    }

    private void setDistanceVisible(boolean visible, boolean animate) {
        if (animate) {
            // Animates the header layout change caused by the visibility changes below.
            TransitionManager.beginDelayedTransition(toolbarHeaderLayout);
        }
        distanceIcon.setVisibility(visible ? VISIBLE : GONE);
        distance.setVisibility(visible ? VISIBLE : GONE);
    }

    private String getOpenUntilString(OpeningHours openingHours) {
        Calendar now = Calendar.getInstance();
        // Always-open is checked before the current time is consulted.
        if (openingHours.isAlwaysOpen()) {
            return getResources().getString(R.string.station_always_open);
        }
        if (openingHours.isOpen(now)) {
            // Fills today's closing time into the localized "open until" template.
            return String.format(getResources().getString(R.string.station_details_open_until), openingHours.getClosingTime(now));
        }
        return getResources().getString(R.string.station_details_closed_now);
    }

    private void setStationName(String name) {
        placeholderNameLong.setText(name);
        nameShort.setText(name);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * As a nested class it reads the view's private fields. Every subscription goes into the
     * supplied composite, so clearing that composite ends them all.
     */
    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        private StationDetailsView view;
        private StationDetailsViewModel viewModel;

        public ViewBinder(StationDetailsView view, StationDetailsViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        @Override
        protected void bindInternal(CompositeSubscription compositeSubscription) {
            // skip(1) drops the first distinct flag, so the button is animated only when the
            // hidden state changes after that.
            compositeSubscription.add(view.buttonRouteHidden.distinctUntilChanged().skip(1).subscribe(hidden -> ml.f_2.e(view.buttonRoute, hidden).start()));

            // Tapping the route button asks the view model to refresh.
            compositeSubscription.add(RxView.clicks(view.buttonRoute).subscribe(viewModel::refresh));

            compositeSubscription.add(viewModel.name.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(view::setStationName));

            compositeSubscription.add(viewModel.address.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(view.address::setText));

            // Each distance first reveals the distance views with a transition, then sets their
            // text. An error hides them again, and because an Rx error ends the subscription, no
            // later distance is shown.
            compositeSubscription.add(
                    viewModel.routeDistance
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnNext(s -> view.setDistanceVisible(true, true))
                            .subscribe(
                                    view.distance::setText,
                                    err ->  view.setDistanceVisible(false, true)
                            )
            );

            // Invalid opening hours are dropped, and the string is built after observeOn, so on
            // the main thread.
            compositeSubscription.add(
                    viewModel.openingHours
                            .filter(OpeningHours::isValid)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .map(view::getOpenUntilString)
                            .subscribe(view.openUntil::setText)
            );

            compositeSubscription.add(
                    viewModel.itemsObservable
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(view.adapter::setData)
            );
        }
    }
}
