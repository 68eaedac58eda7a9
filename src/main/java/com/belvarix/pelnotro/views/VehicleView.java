/*
 * Shows either an add-vehicle prompt or a vehicle's name and licence plate by toggling the
 * visibility of two inflated layouts. That visibility is the only record of which state is shown,
 * and hasVehicle reads it back from the details layout instead of a stored field. The nested
 * binder connects the view to a view model: throttled clicks ask for the vehicle list to load, and
 * each selected vehicle is delivered on the main thread into setVehicle.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.viewmodels.VehicleViewModel;

import java.util.concurrent.TimeUnit;

import drawables.DrawableUtils;

import rx.subscriptions.CompositeSubscription;

import schedulers.AppSchedulers;
import com.jakewharton.rxbinding.view.RxView;

public class VehicleView extends FrameLayout {

    public enum Mode {
        NO_VEHICLE, VEHICLE
    }

    private TextView vehicleName;
    private TextView vehicleLicensePlate;
    private ImageView checkMark;

    private LinearLayout vehicleAddLayout;
    private LinearLayout vehicleDetailsLayout;

    public VehicleView(Context context) {
        super(context);
        init();
    }

    public VehicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every other method dereferences these child views, so this must run first from each
     * constructor; starting in NO_VEHICLE shows the add prompt until a vehicle arrives.
     */
    private void init() {
        inflate(getContext(), R.layout.view_vehicle, this);

        vehicleAddLayout = findViewById(R.id.vehicle_add);
        vehicleDetailsLayout = findViewById(R.id.vehicle_details);
        vehicleName = findViewById(R.id.vehicle_name);
        vehicleLicensePlate = findViewById(R.id.vehicle_license_plate);
        checkMark = findViewById(R.id.vehicle_checkmark);
        setMode(Mode.NO_VEHICLE);
    }

    /**
     * The check mark is made visible on any call, and a tinted drawable is set each time, fully
     * white when selected and transparent white otherwise.
     */
    public void select(boolean selected) {
        if (checkMark.getVisibility() != View.VISIBLE) {
            checkMark.setVisibility(View.VISIBLE);
        }

        @ColorRes int colorResId = selected ? R.color.white : R.color.white_transparent;
        checkMark.setImageDrawable(DrawableUtils.getTintedDrawable(getContext(), R.drawable.checkon, colorResId));
    }

    /**
     * INVISIBLE rather than GONE keeps both layouts taking up space, so switching modes does not
     * change the view's measured size.
     */
    public void setMode(Mode mode) {
        if (mode == Mode.NO_VEHICLE) {
            vehicleAddLayout.setVisibility(VISIBLE);
            vehicleDetailsLayout.setVisibility(INVISIBLE);
        } else {
            vehicleAddLayout.setVisibility(INVISIBLE);
            vehicleDetailsLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A null vehicle only switches mode, so the previous name and plate texts stay in the hidden
     * details layout.
     */
    public void setVehicle(@Nullable Vehicle vehicle) {
        if (vehicle == null) {
            setMode(Mode.NO_VEHICLE);
        } else {
            vehicleName.setText(vehicle.getName());
            vehicleLicensePlate.setText(vehicle.getLicensePlate());
            setMode(Mode.VEHICLE);
        }
    }

    /**
     * Reflects the latest setVehicle or setMode call; setMode(VEHICLE) alone makes this true even
     * if no text was ever set.
     */
    public boolean hasVehicle() {
        return vehicleDetailsLayout.getVisibility() == VISIBLE;
    }

    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        private final VehicleView view;
        private final VehicleViewModel viewModel;

        public ViewBinder(VehicleView view, VehicleViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        @Override
        protected void bindInternal(CompositeSubscription disposables) {
            // throttleFirst passes the first click and drops further clicks for 500 ms, so a
            // double tap starts one load. Selected vehicles are moved to the main thread because
            // setVehicle touches views, and both subscriptions end together with the container.
            disposables.addAll(RxView.clicks(view)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(v -> viewModel.loadVehicles()),
                    viewModel.getSelectedVehicle()
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view::setVehicle)
            );
        }
    }
}
