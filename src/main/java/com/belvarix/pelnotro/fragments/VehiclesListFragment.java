/*
 * Full-screen dialog listing vehicles. It is injected from the activity's trip component and bound
 * to its view while resumed. A vehicle click closes it after a short delay. Each vehicle emitted
 * by the view model's saved-vehicles stream is tracked as a removal event.
 */
package com.belvarix.pelnotro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.TripComponentProvider;
import com.belvarix.pelnotro.viewmodels.VehicleViewModel;
import com.belvarix.pelnotro.views.VehiclesListView;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public class VehiclesListFragment extends DialogFragment implements AnalyticsScreen {
    public static final String TAG = VehiclesListFragment.class.getSimpleName();

    @Inject VehicleViewModel viewModel;

    @Inject AnalyticsTracker analyticsTracker;

    private VehiclesListView view;
    private VehiclesListView.ViewBinder binder;

    /**
     * Reused across resumes: onPause clears it and onResume adds to it again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static VehiclesListFragment newInstance() {
        return new VehiclesListFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(0, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((TripComponentProvider) getActivity()).getTripComponent().inject(VehiclesListFragment.this);

        view = new VehiclesListView(getContext());
        binder = new VehiclesListView.ViewBinder(view, viewModel);

        analyticsTracker.trackScreen(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        binder.unbind();

        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        binder.bind();

        // A click reaches onVehicleClicked 400 ms later, and the dialog is then dismissed. The
        // saved-vehicles stream is subscribed while resumed only.
        subscriptions.addAll(view.getVehicleClicked()
                        .delay(400, TimeUnit.MILLISECONDS)
                        .subscribe(this::onVehicleClicked),
                viewModel.getSavedVehicles().subscribe(this::onVehicleRemoved));
    }

    private void onVehicleClicked(Vehicle vehicle) {
        dismiss();
    }

    /**
     * Called for every emission of getSavedVehicles; each one is logged as a remove vehicle event
     * under the vehicles path.
     */
    private void onVehicleRemoved(Vehicle vehicle) {
        analyticsTracker.trackEvent(AnalyticsTracker.Screen.DRIVERS_LOG,
                "new trip",
                "remove vehicle",
                getTrackingPath());
    }

    public String getTrackingPath() {
        return "driver/trip/vehicles";
    }
}
