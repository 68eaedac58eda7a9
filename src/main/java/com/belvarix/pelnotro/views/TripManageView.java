/*
 * Builds a vertical form for creating or editing a trip and wires it to a TripManageViewModel
 * through the nested ViewBinder. The view only inflates its layout, looks up the child rows and
 * shows validation errors. The binder fills the rows from the view model and pushes user edits
 * back into it. It also opens date, time and odometer dialog fragments whose results go into the
 * view model. It remembers the last picker callback, so on a later bind it can re-subscribe to any
 * picker fragment still registered under its tag, and a dialog left open across a rebind still
 * delivers its value.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dorronex.android.R;
import com.belvarix.pelnotro.fragments.DateTimePickerFragment;
import com.belvarix.pelnotro.fragments.OdometerFragment;
import com.belvarix.pelnotro.utils.TokenStorage;
import com.belvarix.pelnotro.viewmodels.TripManageViewModel;
import com.belvarix.pelnotro.viewmodels.VehicleViewModel;
import com.belvarix.pelnotro.views.rows.TripManageAddressRow;
import com.belvarix.pelnotro.views.rows.TripManageDateRow;
import com.belvarix.pelnotro.views.rows.TripManageMileageRow;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;
import java.util.Set;

import schedulers.AppSchedulers;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.jakewharton.rxbinding.widget.RxTextView;

public class TripManageView extends LinearLayout {

    /**
     * Read once in init and applied to the address rows on every bind.
     */
    private String addressStartHint;
    private String addressEndHint;
    private RadioGroup tripType;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button saveButton;
    private EditText reason;
    private TextInputLayout reasonLayout;
    /**
     * Takes focus away from whatever field holds it before a dialog opens or the vehicle view is
     * used.
     */
    private View focusInterceptor;
    private TripManageAddressRow addressStart;
    private TripManageDateRow dateStart;
    private TripManageMileageRow odometerStart;
    private VehicleView vehicleView;
    private TripManageAddressRow addressEnd;
    private TripManageDateRow dateEnd;
    private TripManageMileageRow odometerEnd;

    public TripManageView(Context context) {
        this(context, null);
    }

    public TripManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Clears the message and also disables the error slot so the layout stops showing it. It runs
     * on each change to the reason text, so an error set by showErrors goes away as soon as the
     * user types.
     */
    private void clearError(TextInputLayout layout) {
        layout.setError(null);
        layout.setErrorEnabled(false);
    }

    /**
     * The layout must be inflated into this view before the lookups below, because every
     * findViewById here searches the inflated children. Each cast assumes that the layout declares
     * that ID with that widget type.
     */
    private void init() {
        Context context = getContext();
        inflate(context, R.layout.view_trip_manage, this);

        addressStartHint = context.getString(R.string.trip_manage_start_address_hint);
        addressEndHint = context.getString(R.string.trip_manage_end_address_hint);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.white);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        saveButton = (Button) findViewById(R.id.trip_manage_save_button);
        reason = (EditText) findViewById(R.id.trip_manage_reason);
        reasonLayout = (TextInputLayout) findViewById(R.id.trip_manage_reason_input_layout);
        focusInterceptor = findViewById(R.id.focus_interceptor);
        addressStart = (TripManageAddressRow) findViewById(R.id.trip_manage_start_address);
        dateStart = (TripManageDateRow) findViewById(R.id.trip_manage_start_date);
        odometerStart = (TripManageMileageRow) findViewById(R.id.trip_manage_start_odometer);
        addressEnd = (TripManageAddressRow) findViewById(R.id.trip_manage_end_address);
        dateEnd = (TripManageDateRow) findViewById(R.id.trip_manage_end_date);
        odometerEnd = (TripManageMileageRow) findViewById(R.id.trip_manage_end_odometer);
        tripType = (RadioGroup) findViewById(R.id.trip_radio_group);
        vehicleView = (VehicleView) findViewById(R.id.trip_manage_vehicle_view);

    }

    private void removeFocus() {
        focusInterceptor.requestFocus();
    }

    /**
     * Every error in the set marks its field with the same empty-field message and requests focus.
     * The checks run end address, then start address, then reason, so when several fail the last
     * request wins. For example, with EMPTY_ADDRESS_END and EMPTY_TRIP_REASON both present, the
     * reason field ends up focused. Fields whose error is absent from the set are not cleared
     * here.
     */
    private void showErrors(Set<TripManageViewModel.ValidationError> errors) {
        final String emptyErrorMsg = getResources().getString(R.string.field_empty_error);
        if (errors.contains(TripManageViewModel.ValidationError.EMPTY_ADDRESS_END)) {
            addressEnd.setErrorAndRequestFocus(emptyErrorMsg);
        }
        if (errors.contains(TripManageViewModel.ValidationError.EMPTY_ADDRESS_START)) {
            addressStart.setErrorAndRequestFocus(emptyErrorMsg);
        }

        if (errors.contains(TripManageViewModel.ValidationError.EMPTY_TRIP_REASON)) {
            reasonLayout.setError(emptyErrorMsg);
            reasonLayout.requestFocus();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Binds one TripManageView to its view models. The picker subscriptions are held in fields
     * outside the composite passed to bindInternal, so unbind releases them itself.
     */
    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        /**
         * The same tags are used to show each dialog and to find it again in bindInternal.
         */
        private static final String DATE_TIME_PICKER_FRAGMENT_TAG = "date_picker";
        private static final String ODOMETER_FRAGMENT_TAG = "odometer";
        private final TripManageView view;
        private final TripManageViewModel viewModel;
        private FragmentManager fragmentManager;
        /**
         * These keep the target of the most recent dialog, so a dialog fragment found again by tag
         * on a later bind feeds the same view-model setter.
         */
        private Action1<Date> lastDatePickerAction;
        private Action1<Integer> lastOdometerPickerAction;
        /**
         * At most one live subscription per picker kind; each bind method unsubscribes the
         * previous one before replacing it.
         */
        private Subscription datePickerSubscription;
        private Subscription odometerSubscription;
        private VehicleViewModel vehicleViewModel;
        private VehicleView.ViewBinder vehicleBinder;

        public ViewBinder(TripManageView view, TripManageViewModel viewModel,
                          VehicleViewModel vehicleViewModel, FragmentManager fragmentManager) {
            this.view = view;
            this.viewModel = viewModel;
            this.fragmentManager = fragmentManager;
            this.vehicleViewModel = vehicleViewModel;
            // Created once and bound and unbound together with this binder.
            vehicleBinder = new VehicleView.ViewBinder(view.vehicleView, vehicleViewModel);
        }

        /**
         * Dropping the old subscription first means only the most recently bound date dialog
         * delivers dates, even if an earlier one still emits.
         */
        private void bindDateFragment(DateTimePickerFragment fragment, Action1<Date> action) {
            if (datePickerSubscription != null) {
                datePickerSubscription.unsubscribe();
            }
            datePickerSubscription = fragment
                    .dateTimeObservable
                    .subscribe(action);
        }

        private void bindOdometerFragment(OdometerFragment fragment, Action1<Integer> action) {
            if (odometerSubscription != null) {
                odometerSubscription.unsubscribe();
            }
            odometerSubscription = fragment
                    .valueObservable
                    .subscribe(action);
        }

        /**
         * Opens the date-only dialog, seeded with the given epoch-millisecond timestamp.
         */
        private void showDatePickerFragment(long timeStamp, Action1<Date> action) {
            DateTimePickerFragment picker = DateTimePickerFragment.newDateDialog(timeStamp);
            showDateTimePickerFragment(picker, action);
        }

        /**
         * The order is subscribe, record the action, then show. The recorded action is what
         * bindInternal reattaches if the dialog outlives this binding.
         */
        private void showDateTimePickerFragment(DateTimePickerFragment fragment,
                                                Action1<Date> action) {
            bindDateFragment(fragment, action);

            lastDatePickerAction = action;
            fragment.show(fragmentManager, DATE_TIME_PICKER_FRAGMENT_TAG);
        }

        /**
         * Same pattern as the date dialog, with the odometer value and its own tag and
         * subscription.
         */
        private void showOdometerFragment(int odometer, Action1<Integer> action) {
            OdometerFragment fragment = OdometerFragment.newInstance(odometer);
            bindOdometerFragment(fragment, action);
            lastOdometerPickerAction = action;
            fragment.show(fragmentManager, ODOMETER_FRAGMENT_TAG);
        }

        private void showTimePickerFragment(long timeStamp, Action1<Date> listener) {
            DateTimePickerFragment timePicker = DateTimePickerFragment.newTimeDialog(timeStamp);
            showDateTimePickerFragment(timePicker, listener);
        }

        @Override
        protected void bindInternal(CompositeSubscription subscription) {
            // Reattach to picker dialogs still held by the fragment manager, for example after the
            // screen is recreated while one is open.
            OdometerFragment odometerFragment = (OdometerFragment) fragmentManager
                    .findFragmentByTag(ODOMETER_FRAGMENT_TAG);
            if (odometerFragment != null) {
                bindOdometerFragment(odometerFragment, lastOdometerPickerAction);
            }

            DateTimePickerFragment dateFragment = (DateTimePickerFragment) fragmentManager
                    .findFragmentByTag(DATE_TIME_PICKER_FRAGMENT_TAG);
            if (dateFragment != null) {
                bindDateFragment(dateFragment, lastDatePickerAction);
            }

            //Set initial values
            view.reason.setText(viewModel.getReason());

            view.addressStart.setAddress(viewModel.getAddressStart());
            view.addressStart.setAddressHint(view.addressStartHint);

            view.addressEnd.setAddress(viewModel.getAddressEnd());
            view.addressEnd.setAddressHint(view.addressEndHint);

            // The header text depends on whether the view model holds a new trip or an existing
            // one.
            int headerResId = viewModel.isNew() ? R.string.trip_manage_new_header
                    : R.string.trip_manage_edit_header;
            view.toolbarTitle.setText(headerResId);
            view.tripType.check(viewModel.isPersonal() ? R.id.trip_personal_button
                    : R.id.trip_business_button);

            // A single TokenStorage instance is lifted into all four picker-click streams below.
            final TokenStorage token = new TokenStorage();

            // Registered in one batch. The date, odometer and error streams switch to the main
            // thread before touching views; the click, text and radio streams start from view
            // events.
            subscription.addAll(
                    viewModel.startDateObservable.observeOn(AppSchedulers.mainThread())
                            .subscribe(view.dateStart::setDate),
                    viewModel.endDateObservable.observeOn(AppSchedulers.mainThread())
                            .subscribe(view.dateEnd::setDate),
                    viewModel.startOdometerObservable.observeOn(AppSchedulers.mainThread())
                            .subscribe(view.odometerStart::setOdometer),
                    viewModel.endOdometerObservable.observeOn(AppSchedulers.mainThread())
                            .subscribe(view.odometerEnd::setOdometer),
                    RxRadioGroup.checkedChanges(view.tripType)
                            .map(integer -> integer == R.id.trip_personal_button)
                            .subscribe(viewModel::setPersonal),
                    RxTextView.textChanges(view.reason)
                            .doOnNext(sequence -> view.clearError(view.reasonLayout))
                            .map(CharSequence::toString)
                            .subscribe(viewModel::updateReason),
                    view.addressStart.getAddressChanges()
                            .map(CharSequence::toString)
                            .subscribe(viewModel::updateAddressStart),
                    view.addressEnd.getAddressChanges()
                            .map(CharSequence::toString)
                            .subscribe(viewModel::updateAddressEnd),
                    RxView.clicks(view.odometerStart).lift(token)
                            .doOnNext((unit) -> view.removeFocus())
                            .subscribe(unit -> showOdometerFragment(viewModel.getOdometerStart(),
                                    viewModel::updateOdometerStart)),
                    RxView.clicks(view.odometerEnd).lift(token)
                            .doOnNext((unit) -> view.removeFocus())
                            .subscribe(unit -> showOdometerFragment(viewModel.getOdometerEnd(),
                                    viewModel::updateOdometerEnd)),
                    RxView.clicks(view.dateStart).lift(token)
                            .doOnNext((unit) -> view.removeFocus())
                            .subscribe(unit -> showDatePickerFragment(viewModel.getTimestampStart()
                                            .getTime(),
                                    date -> {
                                        // Picking a date first stores it, then opens a time dialog
                                        // seeded with the updated timestamp, so the chosen time
                                        // overwrites the same field. Opening the time dialog goes
                                        // through bindDateFragment, which unsubscribes this date
                                        // dialog's callback before subscribing the time one.
                                        viewModel.updateTimestampStart(date);
                                        showTimePickerFragment(viewModel
                                                        .getTimestampStart()
                                                        .getTime(),
                                                viewModel::updateTimestampStart);
                                    })),
                    RxView.clicks(view.dateEnd).lift(token)
                            .doOnNext((unit) -> view.removeFocus())
                            .subscribe(unit -> showDatePickerFragment(viewModel.getTimestampEnd()
                                            .getTime(),
                                    date -> {
                                        // Same two-step date-then-time flow as the start row,
                                        // applied to the end timestamp.
                                        viewModel.updateTimestampEnd(date);
                                        showTimePickerFragment(viewModel
                                                        .getTimestampEnd()
                                                        .getTime(),
                                                viewModel::updateTimestampEnd);
                                    })),
                    Observable.merge(vehicleViewModel.getVehicleClicks(),
                            vehicleViewModel.getListEvents())
                            .subscribe(object -> view.removeFocus()),
                    RxView.clicks(view.saveButton).subscribe(unit -> viewModel.save()),
                    view.addressStart.getPinClicks().subscribe(unit -> viewModel.emitStartSuggestions()),
                    view.addressEnd.getPinClicks().subscribe(unit -> viewModel.emitEndSuggestions()),
                    viewModel.getValidationErrorsObservable()
                            .observeOn(AppSchedulers.mainThread()).subscribe(view::showErrors)
            );

            // The vehicle section is bound after this binder's own subscriptions are in place.
            vehicleBinder.bind();
        }

        @Override
        public void unbind() {
            // The last picker actions are kept, so a later bind can still reattach an open dialog
            // to the right setter.
            super.unbind();
            if (odometerSubscription != null) {
                odometerSubscription.unsubscribe();
            }
            if (datePickerSubscription != null) {
                datePickerSubscription.unsubscribe();
            }

            vehicleBinder.unbind();
        }
    }
}
