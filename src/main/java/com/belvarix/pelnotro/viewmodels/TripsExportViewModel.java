/*
 * Builds the set of trips to export and produces the export file and its share intent. The
 * checkbox and selection-type setters add or remove conditions in a tree of condition groups.
 * subscribeToDataStoreInternal re-queries trips whenever that tree emits and pushes each result
 * into tripsSubject. It also turns the picked dates into day-boundary conditions inside
 * rangeGroup. requestExport, writeExportToUri and tripCount all read tripsSubject, so they see
 * trips only once subscribeToDataStoreInternal has run. The export format lives in the exporter
 * and decides both the file extension and the MIME type of the share intent.
 */
package com.belvarix.pelnotro.viewmodels;

import android.content.Intent;
import android.net.Uri;

import data.DataStore;

import com.belvarix.pelnotro.managers.TripExporter;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.Pair;
import com.belvarix.pelnotro.utils.PairWithPrevious;

import db.Condition;
import db.ConditionGroup;
import db.FieldCondition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dates.DateUtils;

import intents.DocumentIntentFactory;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The view model for trip exporting.
 */

public class TripsExportViewModel extends BaseViewModel {


    private final DataStore dataStore;
    private final TripExporter exporter;

    /**
     * Latest trip list matching the current conditions; as a BehaviorSubject it replays that list
     * to late subscribers and to blocking reads.
     */
    private final BehaviorSubject<List<Trip>> tripsSubject = BehaviorSubject.create();

    /**
     * Full-style renderings of the chosen dates in the default locale, emitted each time a date is
     * set.
     */
    public final Observable<String> startDateText;
    public final Observable<String> endDateText;
    private final BehaviorSubject<Date> startDateSubject = BehaviorSubject.create();
    private final BehaviorSubject<Date> endDateSubject = BehaviorSubject.create();

    private final PublishSubject<List<Trip>> exportRequests = PublishSubject.create();
    /**
     * Only non-empty lists from requestExport pass through, so exporting an empty selection emits
     * nothing here.
     */
    public final Observable<List<Trip>> exportableTrips = exportRequests.asObservable().filter(TripsExportViewModel::hasTrips);

    private final PublishSubject<Intent> shareIntents = PublishSubject.create();
    public final Observable<Intent> shareIntent = shareIntents.asObservable();

    /**
     * Root condition, in which every child must hold. It holds categoryGroup from the constructor
     * on, and after setSelectionType it also holds either exportedFilter or rangeGroup.
     */
    private final ConditionGroup selectionGroup;
    /**
     * Any-of group for the checked categories; with both boxes checked it matches personal = 0 or
     * personal = 1.
     */
    private final ConditionGroup categoryGroup;
    /**
     * All-of group holding the current start and end time conditions, swapped in by
     * applyStartFilter and applyEndFilter.
     */
    private final ConditionGroup rangeGroup;
    private final FieldCondition businessFilter;
    private final FieldCondition personalFilter;
    private final FieldCondition exportedFilter;
    /**
     * Last category that was checked; unchecking a box leaves it unchanged, and it is null until a
     * box is checked.
     */
    private TripCategory category;

    public final Observable<Integer> tripCount;

    public TripsExportViewModel(DataStore dataStore, TripExporter exporter) {
        this.dataStore = dataStore;
        this.exporter = exporter;

        selectionGroup = ConditionGroup.allOf();
        categoryGroup = ConditionGroup.anyOf();
        rangeGroup = ConditionGroup.allOf();

        DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
        startDateText = startDateSubject.map(format::format);
        endDateText = endDateSubject.map(given -> format.format(given));

        businessFilter = FieldCondition.equalTo("personal", String.valueOf(0));
        personalFilter = FieldCondition.equalTo("personal", String.valueOf(1));
        exportedFilter = FieldCondition.equalTo("exported",String.valueOf(0));

        tripCount = tripsSubject.map(List::size);

        selectionGroup.add(categoryGroup);
    }

    private String exportFileName() {
        String extension = "";

        // The name is a timestamp down to the minute plus the format's extension, in the form
        // Exported_trips_yyyy-MM-dd-HHmm.ext; a format not listed here leaves the extension empty.
        switch (exporter.getFormat()) {
            case EXCEL:
                extension = "xls";
                break;
            case CSV:
                extension = "csv";
                break;
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HHmm", Locale.getDefault());
        return String.format(Locale.getDefault(), "Exported_trips_%s.%s", df.format(new Date()), extension);
    }

    private String getMimeType() {
        switch (exporter.getFormat()) {
            case EXCEL:
                return "application/vnd.ms-excel";
            case CSV:
                return "text/csv";
            default:
                return "";
        }
    }

    private static Boolean hasTrips(List list) {
        return !list.isEmpty();
    }

    /**
     * Adds or removes the personal = 1 condition in the any-of category group, so personal trips
     * match whenever this or the business condition is present.
     */
    public void setPersonalChecked(boolean checked) {
        if (checked) {
            category = TripCategory.PERSONAL;
            categoryGroup.add(personalFilter);
        } else {
            categoryGroup.remove(personalFilter);
        }
    }

    public void setBusinessChecked(boolean checked) {
        if (checked) {
            category = TripCategory.BUSINESS;
            categoryGroup.add(businessFilter);
        } else {
            categoryGroup.remove(businessFilter);
        }
    }

    /**
     * Both conditions compare the stored field against the millisecond time written as a decimal
     * string.
     */
    private static FieldCondition startTimeFilter(Long time) {
        return FieldCondition.greaterOrEqual("timestampStart", String.valueOf(time));
    }

    private static FieldCondition endTimeFilter(Long time) {
        return FieldCondition.lessOrEqual("timestampEnd", String.valueOf(time));
    }

    /**
     * The two modes exclude each other: new-trips requires exported = 0 and drops the date range,
     * while date-range adds the range and drops the exported condition.
     */
    public void setSelectionType(SelectionType type) {
        switch (type) {
            case NEW_TRIPS:
                selectionGroup.add(exportedFilter);
                selectionGroup.remove(rangeGroup);
                break;
            case DATE_RANGE:
                selectionGroup.add(rangeGroup);
                selectionGroup.remove(exportedFilter);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the whole driver's log (business and personal trips), as the app sunset screen exports it.
     */
    public void bind() {
        setBusinessChecked(true);
        setPersonalChecked(true);
    }

    public void setFormat(TripExporter.Format format) {
        exporter.setFormat(format);
    }

    /**
     * Blocks until tripsSubject holds a list, then republishes it for exportableTrips, so the
     * export uses the selection as it is at the moment of the call.
     */
    public void requestExport() {
        List<Trip> trips = tripsSubject.toBlocking().first();
        exportRequests.onNext(trips);
    }

    public void setStartDate(Date startDate) {
        startDateSubject.onNext(startDate);
    }

    public void setEndDate(Date endDate) {
        endDateSubject.onNext(endDate);
    }

    public TripExporter.Format getFormat() {
        return exporter.getFormat();
    }

    public TripCategory getCategory() {
        return category;
    }

    /**
     * Returns 0 when no date has been set; otherwise the raw chosen time, not the start-of-day
     * bound used in the filter.
     */
    public long getStartTimeMillis() {
        return startDateSubject.hasValue() ? startDateSubject.toBlocking().first().getTime() : 0;
    }

    public long getEndTimeMillis() {
        return endDateSubject.hasValue() ? endDateSubject.toBlocking().first().getTime() : 0;
    }

    // Replaces the previous start condition with the new one
    private void applyStartFilter(Pair pair) {
        rangeGroup.remove((Condition) pair.first);
        rangeGroup.add((Condition) pair.second);
    }

    // Replaces the previous end condition with the new one
    private void applyEndFilter(Pair pair) {
        rangeGroup.remove((Condition) pair.first);
        rangeGroup.add((Condition) pair.second);
    }

    /**
     * Reads the current list once, passes that list to dataStore.loadTripDetails, then flattens it
     * into single trips for the exporter; take(1) keeps later query results out of the same file.
     */
    public Observable<Uri> writeExportToUri(Uri destination) {
        Observable<Trip> trips = tripsSubject
                .take(1)
                .doOnNext(dataStore::loadTripDetails)
                .flatMap(Observable::from);
        return exporter.export(trips, destination);
    }

    public void shareExport() {
        Intent intent = DocumentIntentFactory.create(getMimeType(), exportFileName());
        shareIntents.onNext(intent);
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {
        // switchMap drops the previous query each time the condition tree emits again, so
        // tripsSubject only receives results for the latest conditions.
        s.add(selectionGroup.observe()
                .switchMap(dataStore::queryTrips)
                .subscribe(tripsSubject)
        );

        // Each start date becomes a timestampStart >= start-of-day condition, and PairWithPrevious
        // pairs it with the one before so applyStartFilter can swap the old condition out of
        // rangeGroup.
        s.add(startDateSubject
                .map(DateUtils::startOfDay)
                .map(Date::getTime)
                .map(TripsExportViewModel::startTimeFilter)
                .compose(new PairWithPrevious<>())
                .subscribe(this::applyStartFilter)
        );

        // End dates are moved to the end of the day, so a range whose start and end fall on the
        // same date still covers that whole day.
        s.add(endDateSubject
                .map(DateUtils::endOfDay)
                .map(Date::getTime)
                .map(TripsExportViewModel::endTimeFilter)
                .compose(new PairWithPrevious<>())
                .subscribe(this::applyEndFilter)
        );
    }

    public enum TripCategory {
        BUSINESS,
        PERSONAL
    }

    public enum SelectionType {
        NEW_TRIPS,
        DATE_RANGE
    }
}
