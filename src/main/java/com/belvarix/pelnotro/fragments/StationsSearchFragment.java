/*
 * Transparent full-screen dialog that hosts station search and closes once the user leaves or
 * picks a suggestion. The view model follows its data store between onStart and onStop, while the
 * view binding and the event subscriptions live between onResume and onPause. A SuggestionEvent on
 * the shared EventBus is logged to analytics and then dismisses the dialog. A click from the
 * binder's return observable dismisses it without logging.
 */
package com.belvarix.pelnotro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dorronex.android.R;
import com.belvarix.pelnotro.viewmodels.StationsSearchViewModel;
import com.belvarix.pelnotro.views.StationsSearchView;

import java.util.Locale;

import javax.inject.Inject;

import com.belvarix.pelnotro.utils.bus.EventBus;
import com.belvarix.pelnotro.utils.bus.SuggestionEvent;
import injection.InjectorComponent;
import rx.subscriptions.CompositeSubscription;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

public class StationsSearchFragment extends DialogFragment implements AnalyticsScreen {

    public static final String TAG = StationsSearchFragment.class.getSimpleName();

    @Inject StationsSearchViewModel viewModel;
    @Inject AnalyticsTracker analyticsTracker;

    private StationsSearchView view;
    private StationsSearchView.ViewBinder viewBinder;
    private CompositeSubscription subscriptions;

    public static StationsSearchFragment newInstance() {
        return new StationsSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance is dismissed right away
        if (savedInstanceState != null) {
            dismiss();
        }

        // Injection runs whether or not the instance was dismissed above.
        InjectorComponent.get(this).injectStationsSearchFragment(this);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen_Transparent);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        view = new StationsSearchView(getContext());
        viewBinder = new StationsSearchView.ViewBinder(view, viewModel);
        analyticsTracker.attach(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        viewBinder.unbind();

        subscriptions.clear();
        // Set to null so the next onResume creates a new CompositeSubscription.
        subscriptions = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        viewBinder.bind();
        subscriptions = new CompositeSubscription();
        subscriptions.add(EventBus.observe()
                .filter(StationsSearchFragment::isSuggestionEvent)
                .cast(SuggestionEvent.class)
                .subscribe(StationsSearchFragment.this::onSuggestionSelected));

        subscriptions.add(viewBinder.getReturnObservable()
                .subscribe(this::onReturnClicked));
    }

    @Override
    public void onStart() {
        super.onStart();
        viewModel.subscribeToDataStore();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModel.unsubscribeFromDataStore();
    }

    private static Boolean isSuggestionEvent(Object object) {
        return object instanceof SuggestionEvent;
    }

    private void onReturnClicked(final Void v) {
        dismiss();
    }

    private void onSuggestionSelected(SuggestionEvent event) {
        // Joins the station name in lower case with the event id; for example, a station Main
        // Street with id 42 gives main street|42. Locale.ROOT keeps the lowering the same under
        // every device locale.
        String itemName = event.getStation().getName().toLowerCase(Locale.ROOT) + "|" + event.getId();
        analyticsTracker.trackEvent(
                AnalyticsTracker.Screen.STATIONS,
                "search|suggestion",
                itemName,
                getAnalyticsPath());
        // Dismisses only after tracking, so the event is sent even though the dialog closes.
        dismiss();
    }

    public String getAnalyticsPath() {
        return "station/search";
    }
}
