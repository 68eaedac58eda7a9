/*
 * Full-screen dialog that creates or edits a vehicle. A vehicle passed to newInstance is stored in
 * the arguments and selects a component for that vehicle; without one, a new-vehicle component is
 * used. Injection through the activity's trip component happens in onCreateView, and then the view
 * is built and bound while resumed. Odometer edits go through a child dialog, and every view-model
 * action closes the dialog, with SAVE also tracked.
 */
package com.belvarix.pelnotro.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import analytics.AnalyticsScreen;
import analytics.AnalyticsTracker;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.TripComponentProvider;
import com.belvarix.pelnotro.viewmodels.VehicleManageViewModel;
import com.belvarix.pelnotro.views.OdometerView;
import com.belvarix.pelnotro.views.VehicleManageView;

import injection.VehicleComponentFactory;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import schedulers.AppSchedulers;

public class VehicleManageFragment extends DialogFragment implements AnalyticsScreen {
    public static final String TAG = VehicleManageFragment.class.getSimpleName();

    @Inject VehicleManageViewModel viewModel;
    @Inject AnalyticsTracker analyticsTracker;

    private VehicleManageView view;
    private VehicleManageView.ViewBinder binder;

    /**
     * Created once with the fragment. onPause clears it, and onResume fills it again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private boolean isNewVehicle = false;

    /**
     * With a null vehicle no arguments are set, and bindVehicle treats that as a new vehicle.
     */
    public static VehicleManageFragment newInstance(Vehicle vehicle) {
        VehicleManageFragment fragment = new VehicleManageFragment();

        if (vehicle != null) {
            Bundle args = new Bundle();
            args.putParcelable("vehicle", vehicle.values());
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dialog recreated from saved state is closed right away
        if (savedInstanceState != null) {
            dismiss();
        }

        setStyle(0, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because viewModel and analyticsTracker are only injected here and are
        // used just below.
        bindVehicle();

        view = new VehicleManageView(getContext());
        binder = new VehicleManageView.ViewBinder(view, viewModel);

        // Asks for the soft keyboard to be visible when the dialog window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        analyticsTracker.trackScreen(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        binder.unbind();
        // The data-store subscription is dropped on pause and restarted in onResume before the
        // binder is bound.
        viewModel.unsubscribeFromDataStore();

        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reattaches an odometer dialog that survived recreation, since the value subscription
        // from showOdometerDialog was cleared at pause.
        OdometerFragment fragment = (OdometerFragment) getChildFragmentManager().findFragmentByTag("odometer");
        if (fragment != null) {
            subscriptions.add(fragment.valueObservable.subscribe(view.odometerView::setValue));
        }
        subscriptions.addAll(view.odometerClicks.subscribe(this::showOdometerDialog),
        viewModel.getActions().observeOn(AppSchedulers.mainThread()).subscribe(this::onSaveAction));

        viewModel.subscribeToDataStore();
        binder.bind();
    }

    /**
     * Every action dismisses the dialog, and only SAVE also logs the add vehicle event, whatever
     * isNewVehicle is. Actions are observed on the main thread, where dismiss is called.
     */
    private void onSaveAction(VehicleManageViewModel.Action action) {
        if (action == VehicleManageViewModel.Action.SAVE) {
            analyticsTracker.trackEvent(AnalyticsTracker.Screen.DRIVERS_LOG,
                    "new trip",
                    "add vehicle",
                    getTrackingPath());
        }
        dismiss();
    }

    private void bindVehicle() {
        Bundle args = getArguments();
        VehicleComponentFactory factory;
        // Edit mode needs both arguments and the "vehicle" key. Otherwise the fragment falls back
        // to a new vehicle.
        if (args != null && args.containsKey("vehicle")) {
            ContentValues vehicleValues = args.getParcelable("vehicle");
            factory = VehicleComponentFactory.forVehicle(new Vehicle(vehicleValues));
        } else {
            factory = VehicleComponentFactory.forNewVehicle();
            // getTrackingPath reports an added vehicle only after bindVehicle has run.
            isNewVehicle = true;
        }

        ((TripComponentProvider) getActivity()).getTripComponent().vehicleComponent(factory).inject(VehicleManageFragment.this);
    }

    private void showOdometerDialog(OdometerView v) {
        OdometerFragment fragment = OdometerFragment.newInstance(v.getValue());

        subscriptions.add(fragment.valueObservable.subscribe(v::setValue));

        fragment.show(getChildFragmentManager(), "odometer");
    }

    public String getTrackingPath() {
        return isNewVehicle ? "driver/trip/add vehicle" : "driver/trip/edit vehicle";
    }
}
