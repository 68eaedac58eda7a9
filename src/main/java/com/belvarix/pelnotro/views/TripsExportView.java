/*
 * Builds the trip export screen and connects it to its view model. The constructor inflates the
 * layout, caches the child widgets and gives both export-format radio buttons a two-line label: a
 * larger medium-weight title above a smaller gray description. The nested Binder reaches into
 * those cached widgets and wires them to the view model through Rx streams. It keeps at least one
 * of the personal and business checkboxes checked, shows the date range panel only in date-range
 * mode, and opens a date picker when a date field is tapped. It also shows the selected trip count
 * on a label that doubles as the export button, with repeat taps throttled to one per 500 ms.
 */
package com.belvarix.pelnotro.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.dorronex.android.R;
import com.belvarix.pelnotro.fragments.DateTimePickerFragment;
import com.belvarix.pelnotro.managers.TripExporter;
import com.belvarix.pelnotro.utils.ViewBinder;
import com.belvarix.pelnotro.viewmodels.TripsExportViewModel;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import typeface.TypefaceSpan;

import schedulers.AppSchedulers;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import com.jakewharton.rxbinding.view.RxView;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxRadioGroup;

public class TripsExportView extends ScrollView {
    /**
     * Used with zero extra spacing on the format labels, so each line of the title/description
     * pair is 1.2 times its normal height.
     */
    private static final float LINE_SPACING_MULTIPLIER = 1.2f;

    private Toolbar toolbar;

    private RadioGroup selectionMode;
    private TextView selectedTrips;

    private CheckBox personalCheckbox;
    private CheckBox businessCheckbox;

    private View dateRangePanel;
    private EditText fromDate;
    private EditText toDate;

    private RadioGroup exportFormat;


    public TripsExportView(Context context) {
        this(context, null);
    }

    public TripsExportView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Inflation must come first, because every findViewById below looks up children that only
     * exist once the layout is attached to this view.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_trips_export, this);
        setBackgroundResource(R.color.white);

        toolbar = findViewById(R.id.toolbar);
        personalCheckbox = findViewById(R.id.checkbox_personal);
        businessCheckbox = findViewById(R.id.checkbox_business);

        selectionMode = findViewById(R.id.trips_export_selection_mode);
        selectedTrips = findViewById(R.id.trips_export_selected_trips);

        dateRangePanel = findViewById(R.id.date_range_panel);
        fromDate = findViewById(R.id.trip_export_from_date);
        toDate = findViewById(R.id.trip_export_to_date);

        exportFormat = findViewById(R.id.trips_export_format);

        ViewGroup tripExportContainer = findViewById(R.id.trip_export_container);
        // The container must already have a LayoutTransition, such as one declared with
        // animateLayoutChanges in the layout, because getLayoutTransition returns null otherwise.
        // Enabling CHANGING also animates layout changes that are not child additions or removals,
        // such as siblings moving when another child changes size.
        tripExportContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        RadioButton csvExportFormat = findViewById(R.id.trips_export_format_csv);
        csvExportFormat.setText(getExportFileStyledString(
                R.string.trips_export_format_csv_title,
                R.string.trips_export_format_csv_description
        ));
        csvExportFormat.setLineSpacing(0, LINE_SPACING_MULTIPLIER);

        RadioButton excelExportFormat = findViewById(R.id.trips_export_format_excel);
        excelExportFormat.setText(getExportFileStyledString(
                R.string.trips_export_format_excel_title,
                R.string.trips_export_format_excel_description
        ));
        excelExportFormat.setLineSpacing(0, LINE_SPACING_MULTIPLIER);
    }

    /**
     * Resolves both string resources from the context and passes the text to the String overload,
     * which does the styling.
     */
    private CharSequence getExportFileStyledString(int title, int description) {
        return getExportFileStyledString(
                getContext().getResources().getString(title),
                getContext().getResources().getString(description)
        );
    }

    /**
     * Produces "title\ndescription". The title gets normal text size and the medium font, and the
     * description gets caption size, gray color and the book font. For a 3-character title, the
     * title spans cover 0–3, the newline sits at 3 and the description spans start at 4.
     */
    private CharSequence getExportFileStyledString(String title, String description) {
        TypefaceSpan boldSpan = new TypefaceSpan(getContext(), R.font.gotham_medium);
        TypefaceSpan regularSpan = new TypefaceSpan(getContext(), R.font.gotham_book);
        AbsoluteSizeSpan normalTextSize = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_normal));
        AbsoluteSizeSpan captionTextSize = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_caption));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(
                getContext(), R.color.text_gray
        ));

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(title);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops these spans from growing over text appended later, so the
        // newline and the description do not inherit the title styling.
        builder.setSpan(normalTextSize, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(boldSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");

        // Captured after the newline, so the description spans start on the second line and leave
        // the newline unstyled.
        int descriptionStart = builder.length();
        builder.append(description);
        builder.setSpan(captionTextSize, descriptionStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan, descriptionStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(regularSpan, descriptionStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Holds the view, the view model and the fragment manager used to show date pickers, plus the
     * subscription to whichever picker was opened last.
     */
    public static class Binder extends ViewBinder {
        private static final String DATE_PICKER_FRAGMENT_TAG = "date_picker_fragment";
        private final TripsExportView view;
        private final TripsExportViewModel viewModel;
        private final FragmentManager fragmentManager;
        /**
         * Result subscription of the most recently opened date picker; it is replaced each time a
         * picker opens.
         */
        private Subscription datePickerSubscription;

        public Binder(TripsExportView view, TripsExportViewModel viewModel, FragmentManager fragmentManager) {
            this.view = view;
            this.viewModel = viewModel;
            this.fragmentManager = fragmentManager;
        }

        /**
         * Creates a date dialog seeded with the given time and drops the previous picker's
         * subscription, so only the newest dialog's date reaches the view model. It then routes
         * that dialog's emitted Date to setMethod and shows the dialog under a fixed tag.
         */
        private void showDatePickerFragment(long dateInMillis, Action1<Date> setMethod) {
            DateTimePickerFragment dialog = DateTimePickerFragment.newDateDialog(dateInMillis);

            if (datePickerSubscription != null) {
                datePickerSubscription.unsubscribe();
            }

            datePickerSubscription = dialog.dateTimeObservable.subscribe(setMethod);

            dialog.show(fragmentManager, DATE_PICKER_FRAGMENT_TAG);
        }

        /**
         * Every stream below is added to the composite subscription. Reading the view's private
         * widget fields is allowed because Binder is nested in TripsExportView.
         */
        @Override
        protected void bindInternal(CompositeSubscription compositeSubscription) {
            // replay(1).refCount() lets the checkbox guard and the view-model forwarding share one
            // checked-state stream. Any later subscriber receives the latest state at once,
            // including the current state that checkedChanges emits on subscription.
            Observable<Boolean> businessChecked = RxCompoundButton.checkedChanges(view.businessCheckbox)
                                                                   .replay(1)
                                                                   .refCount();
            Observable<Boolean> personalChecked = RxCompoundButton.checkedChanges(view.personalCheckbox)
                                                                   .replay(1)
                                                                   .refCount();

            // Ensure at least one target file is checked
            compositeSubscription.add(businessChecked.filter(bool -> !bool)
                                                     .subscribe($ -> view.personalCheckbox.setChecked(true)));

            // Mirror of the guard above. If the layout starts with both boxes unchecked, the
            // initial false from business checks personal. If both are checked and the user
            // unchecks personal, business is already checked, so setChecked(true) changes nothing.
            compositeSubscription.add(personalChecked.filter(bool -> !bool)
                                                     .subscribe($ -> view.businessCheckbox.setChecked(true)));

            // Change target files
            compositeSubscription.add(businessChecked.subscribe(viewModel::setBusinessChecked));
            // Thanks to the replay, the view model receives each checkbox's current state as soon
            // as the binding starts, then every later change.
            compositeSubscription.add(personalChecked.subscribe(viewModel::setPersonalChecked));

            // Change selection type
            Observable<TripsExportViewModel.SelectionType> selectionMode = RxRadioGroup.checkedChanges(view.selectionMode)
                                                                               .map(id -> id == R.id.trips_export_selection_mode_new
                                                                                       ? TripsExportViewModel.SelectionType.NEW_TRIPS
                                                                                       : TripsExportViewModel.SelectionType.DATE_RANGE)
                                                                               .replay(1)
                                                                               .refCount();
            // The mapping sends every checked id other than the new-trips button to DATE_RANGE,
            // including the -1 a RadioGroup reports when nothing is checked. The shared, replayed
            // stream feeds both the view model here and the panel visibility below.
            compositeSubscription.add(selectionMode.subscribe(viewModel::setSelectionType));

            // Show or hide date range panel based on selection type
            compositeSubscription.add(selectionMode.map(mode -> mode == TripsExportViewModel.SelectionType.NEW_TRIPS
                                                                    ? View.GONE
                                                                    : View.VISIBLE)
                                                   .subscribe(view.dateRangePanel::setVisibility));

            // Set text fields according to model state
            compositeSubscription.add(viewModel.startDateText.observeOn(AppSchedulers.mainThread())
                                                             .subscribe(view.fromDate::setText));
            // observeOn moves these emissions to the main thread, which setText on the date fields
            // requires.
            compositeSubscription.add(viewModel.endDateText.observeOn(AppSchedulers.mainThread())
                                                           .subscribe(view.toDate::setText));

            // Show date pickers
            compositeSubscription.add(RxView.clicks(view.fromDate)
                                                  .map(aVoid -> viewModel.getStartTimeMillis())
                                                  .subscribe(startDate -> showDatePickerFragment(viewModel.getStartTimeMillis(), viewModel::setStartDate)));
            // Like the from-date field, a tap re-reads the current end time from the view model to
            // seed the picker, and the chosen Date goes to setEndDate.
            compositeSubscription.add(RxView.clicks(view.toDate)
                                                  .map(aVoid -> viewModel.getEndTimeMillis())
                                                  .subscribe(endDate -> showDatePickerFragment(viewModel.getEndTimeMillis(), viewModel::setEndDate)));

            // Set export button text
            compositeSubscription.add(viewModel.tripCount
                    .observeOn(AppSchedulers.mainThread())
                    .map(count -> view.getResources().getQuantityString(
                            R.plurals.trips_export_trip_count,
                            count,
                            count
                    ))
                    .subscribe(view.selectedTrips::setText));

            // Bind export format radio
            view.exportFormat.check(viewModel.getFormat() == TripExporter.Format.CSV
                                            ? R.id.trips_export_format_csv
                                            : R.id.trips_export_format_excel);
            // The radio group was checked from the view model's format just above, before this
            // subscription. So the first emission of checkedChanges repeats the model's format
            // instead of overwriting it with the layout default. Any id other than the CSV button
            // maps to EXCEL.
            compositeSubscription.add(RxRadioGroup.checkedChanges(view.exportFormat)
                                                  .map(id -> id == R.id.trips_export_format_csv
                                                          ? TripExporter.Format.CSV
                                                          : TripExporter.Format.EXCEL)
                                                  .subscribe(viewModel::setFormat));

            // Handle export button
            compositeSubscription.add(RxView.clicks(view.selectedTrips)
                                                  .throttleFirst(500L, TimeUnit.MILLISECONDS)
                                                  .subscribe(aVoid -> viewModel.requestExport()));
        }
    }
}
