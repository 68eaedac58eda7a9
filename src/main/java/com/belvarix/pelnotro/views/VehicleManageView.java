/*
 * Edits a vehicle's name, licence plate and odometer value. The view inflates the form, caches its
 * widgets, fills them from a Vehicle and turns validation errors into messages on the matching
 * input layouts. The nested ViewBinder sends user edits to the view model and clears a field's
 * error on its first edit. Done saves and hides the keyboard, and Cancel dismisses. The first
 * vehicle from the model fills the fields, the model's empty-plate flag controls whether the plate
 * can be edited, and non-empty error sets are shown.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.KeyboardUtils;
import com.belvarix.pelnotro.viewmodels.VehicleManageViewModel;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Set;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import schedulers.AppSchedulers;

import com.jakewharton.rxbinding.view.RxView;

import com.jakewharton.rxbinding.widget.RxTextView;

public class VehicleManageView extends LinearLayout {

    /**
     * Public, together with odometerClicks, so code outside this view can reach the odometer
     * widget and its click stream. odometerClicks is taken once from getClicks in init.
     */
    public OdometerView odometerView;

    private TextView cancelTextView;
    private TextView doneTextView;

    private EditText vehicleNameEditText;
    private EditText licensePlateEditText;

    private TextInputLayout vehicleNameInputLayout;
    private TextInputLayout licensePlateInputLayout;

    public Observable<OdometerView> odometerClicks;


    public VehicleManageView(Context context) {
        super(context);

        init();
    }

    public VehicleManageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_vehicle_manage, this);

        cancelTextView = findViewById(R.id.vehicle_manage_cancel);
        doneTextView = findViewById(R.id.vehicle_manage_done);

        vehicleNameEditText = findViewById(R.id.vehicle_manage_input_name);
        licensePlateEditText = findViewById(R.id.vehicle_manage_input_license);

        vehicleNameInputLayout = findViewById(R.id.vehicle_name_input_layout);
        licensePlateInputLayout = findViewById(R.id.license_plate_input_layout);

        odometerView = findViewById(R.id.odometer_view);
        odometerClicks = odometerView.getClicks();
    }

    public void setLicensePlateEnabled(boolean enabled) {
        setTextViewEnabled(
                licensePlateEditText,
                enabled
        );
    }

    private void setTextViewEnabled(TextView textView, boolean enabled) {
        textView.setEnabled(enabled);
    }

    /**
     * Only sets errors and never clears them; a field's error is cleared by its text-change stream
     * in the binder. EMPTY_LICENCE_PLATE and EXISTING_LICENCE_PLATE both target the plate layout,
     * so if both are present, whichever the set returns last is the message shown.
     */
    private void showValidationErrors(Set<VehicleManageViewModel.ValidationError> validationErrors) {
        for (VehicleManageViewModel.ValidationError error : validationErrors) {
            switch (error) {
                case EMPTY_VEHICLE_NAME:
                    vehicleNameInputLayout.setError(
                            getContext().getResources().getString(R.string.field_empty_error)
                    );
                    break;
                case EMPTY_LICENCE_PLATE:
                    licensePlateInputLayout.setError(
                            getContext().getResources().getString(R.string.field_empty_error)
                    );
                    break;
                case EXISTING_LICENCE_PLATE:
                    licensePlateInputLayout.setError(
                            getContext().getResources().getString(
                                    R.string.vehicle_manage_existing_license_plate_error
                            )
                    );
                    break;
            }
        }
    }

    /**
     * setText here also fires the text-change streams subscribed in the binder, so the loaded name
     * and plate are sent back to the view model and clear any field error.
     */
    public void setVehicle(Vehicle vehicle) {
        vehicleNameEditText.setText(vehicle.getName());
        licensePlateEditText.setText(vehicle.getLicensePlate());
        odometerView.setValue(vehicle.getOdometerValue());
    }

    /**
     * Binds one VehicleManageView to one VehicleManageViewModel, collecting every stream in the
     * composite subscription.
     */
    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {
        private final VehicleManageView view;
        private final VehicleManageViewModel viewModel;

        public ViewBinder(VehicleManageView view, VehicleManageViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        @Override
        protected void bindInternal(CompositeSubscription subscription) {
            // skip(1) drops the current-text value that RxTextView and the odometer stream give on
            // subscribe, so binding alone neither overwrites the model nor clears errors. take(1)
            // fills the fields from the first vehicle only, so later model emissions do not
            // overwrite what the user is typing. The filter drops empty error sets, and
            // distinctUntilChanged forwards an odometer value only when it differs from the last
            // one.
            subscription.addAll(
                    // Handle input changes
                    RxTextView.textChanges(view.vehicleNameEditText)
                               .skip(1)
                               .doOnNext(charSequence -> view.vehicleNameInputLayout.setError(null))
                               .map(CharSequence::toString)
                               .subscribe(viewModel::setName),
                    RxTextView.textChanges(view.licensePlateEditText)
                               .skip(1)
                               .doOnNext(charSequence -> view.licensePlateInputLayout.setError(null))
                               .map(CharSequence::toString)
                               .subscribe(viewModel::setLicensePlate),

                    // Handle button taps
                    RxView.clicks(view.doneTextView)
                                .subscribe(aVoid -> {
                                    viewModel.save();
                                    // Runs after save() has been requested, so the keyboard is
                                    // hidden whatever the save outcome; passing the form view
                                    // supplies the window the keyboard belongs to.
                                    KeyboardUtils.hideKeyboard(view);
                                }),
                    RxView.clicks(view.cancelTextView)
                                .subscribe(aVoid -> viewModel.dismiss()),

                    // Set view state
                    viewModel.getVehicle()
                            .take(1)
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view::setVehicle),

                    viewModel.isEmptyPlate()
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view::setLicensePlateEnabled),

                    // Show validation errors
                    viewModel.getValidationErrors()
                            .filter(it -> it.size() > 0)
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(view::showValidationErrors),

                    view.odometerView.values
                            .skip(1)
                            .distinctUntilChanged()
                            .subscribe(viewModel::setOdometerValue)
            );
        }
    }
}
