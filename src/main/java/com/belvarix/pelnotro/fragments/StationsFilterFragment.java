/*
 * Full-screen dialog that hosts the station filter menu and reports applied filters to analytics.
 * onCreate injects the view model and tracker, and onCreateView builds the menu view and its
 * binder. The binding and both subscriptions live only between onResume and onPause. An emission
 * from the view model's reset stream closes the dialog, and each non-empty item list emitted by
 * the view model becomes one analytics event.
 */
package com.belvarix.pelnotro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.StringUtils;
import com.belvarix.pelnotro.viewmodels.FilterMenuViewModel;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesListItem;
import com.belvarix.pelnotro.views.FilterMenuView;

import java.util.List;

import javax.inject.Inject;

import injection.InjectorComponent;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

public class StationsFilterFragment extends DialogFragment implements AnalyticsScreen {

    public static final String TAG = StationsFilterFragment.class.getSimpleName();

    @Inject FilterMenuViewModel viewModel;
    @Inject AnalyticsTracker analyticsTracker;

    private FilterMenuView.ViewBinder viewBinder;
    private CompositeSubscription subscriptions;

    public static StationsFilterFragment newInstance() {
        return new StationsFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before any later lifecycle method reads viewModel or
        // analyticsTracker.
        InjectorComponent.get(this).injectStationsFilterFragment(this);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        FilterMenuView view = new FilterMenuView(getContext());
        viewBinder = new FilterMenuView.ViewBinder(view, viewModel);
        analyticsTracker.attach(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        viewBinder.unbind();
        subscriptions.unsubscribe();
        // Cleared so that each onResume starts from a fresh CompositeSubscription, since an
        // unsubscribed one cannot take new entries.
        subscriptions = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        viewBinder.bind();
        subscriptions = new CompositeSubscription();
        subscriptions.add(viewModel.reset
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onFilterApplied));

        // Each item list becomes one label string; for example, labels Car wash and Shop give
        // apply filter|Car wash|Shop. An empty list sends no event.
        subscriptions.add(viewModel.items
                .flatMap(StationsFilterFragment.this::mapItemsToStrings)
                .filter(StationsFilterFragment::hasItems)
                .map(StationsFilterFragment::joinFilters)
                .map(StationsFilterFragment::toAnalyticsLabel)
                .subscribe(this::trackFilterApplied));
    }

    private void onFilterApplied(final Object object) {
        dismiss();
    }

    private Observable<List<String>> mapItemsToStrings(List<FeaturesListItem> items) {
        return Observable
                .from(items)
                .map(StationsFilterFragment.this::toLabel)
                .toList();
    }

    private String toLabel(FeaturesListItem item) {
        // Needs an attached context, which holds here because the stream runs only between
        // onResume and onPause.
        return item.getLabel(getContext());
    }

    private static Boolean hasItems(List<String> items) {
        return !items.isEmpty();
    }

    private static String joinFilters(List<String> pool) {
        String[] labels = new String[pool.size()];
        labels = pool.toArray(labels);
        return StringUtils.join("|", labels);
    }

    private static String toAnalyticsLabel(final String item) {
        return "apply filter|" + item;
    }

    private void trackFilterApplied(final String label) {
        analyticsTracker.trackEvent(
                AnalyticsTracker.Screen.STATIONS,
                "filters",
                label,
                "station/filter");
    }
}
