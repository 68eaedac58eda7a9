/*
 * The main station locator map. It adds a gamification banner and a filter status header driven by
 * the injected FilterMenuViewModel: the header is shown only while filters are active, a button
 * clears them, and the text names a single filter or gives a count.
 */
package com.belvarix.pelnotro.views.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorronex.android.R;
import com.belvarix.pelnotro.viewmodels.BaseStationsMapViewModel;
import com.belvarix.feature.gamification.banner.ui.GamificationBannerView;

import schedulers.AppSchedulers;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

public class StationsMapView extends BaseStationsMapView {

    /**
     * The field initializer runs after the base constructor has inflated the layout, so the lookup
     * can find the banner.
     */
    public final GamificationBannerView gamificationBannerView = findViewById(R.id.gamification_banner);

    public StationsMapView(Context context) {
        this(context, null);
    }

    @Override
    protected void inflateLayout(Context context) {
        inflate(context, R.layout.view_stations_map, this);
        // The base constructor looks up the same id again afterwards.
        this.stationCardView = findViewById(R.id.station_card_view);
    }

    public StationsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class ViewBinder extends BaseStationsMapView.ViewBinder {
        /**
         * Holds the narrower type so the filter views can be reached without a cast.
         */
        final StationsMapView view;

        public ViewBinder(StationsMapView view, BaseStationsMapViewModel viewModel, Context context) {
            super(view, viewModel, context);
            this.view = view;
        }

        /**
         * Needs stationsFilterViewModel to have been injected before bind.
         */
        @Override
        protected void bindInternal(CompositeSubscription sub) {
            super.bindInternal(sub);

            sub.add(
                    // clear the active filters
                    RxView.clicks(view.filterStatusClearButton)
                            .subscribe(b -> stationsFilterViewModel.resetFilters())
            );

            // show / hide filter header when filters list is empty -> visibility
            sub.add(stationsFilterViewModel.items.observeOn(AppSchedulers.mainThread())
                    .map(filters -> filters.isEmpty() ? View.GONE : View.VISIBLE)
                    .subscribe(view.filterStatusView::setVisibility));

            // update filter header text
            sub.add(stationsFilterViewModel.items.observeOn(AppSchedulers.mainThread())
                    .flatMap(filters -> Observable.from(filters)
                            .map(f -> f.getTitle(view.getContext()))
                            .toList()
                    )
                    .map(filterNames -> {
                        // One filter shows its name; any other count uses the plural string, so 3
                        // filters read as a count. Zero filters also take this branch, but the
                        // visibility subscription hides the header then.
                        if (filterNames.size() == 1) {
                            final String name = filterNames.get(0);
                            return String.format(view.getResources().getString(R.string.filters_status_active_name), name);
                        } else {
                            return view.getResources().getQuantityString(R.plurals.filters_status_active_count, filterNames.size(), filterNames.size());
                        }
                    })
                    .subscribe(view.filterStatusTextView::setText));
        }

        @Override
        public void unbind() {
            super.unbind();
        }
    }
}
