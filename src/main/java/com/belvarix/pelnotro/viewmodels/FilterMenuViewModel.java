/*
 * Builds the feature-filter menu and keeps its sections, flat item list and summary filter in
 * step. On subscription, each list of feature groups becomes a list of sections: one built from a
 * SectionState of the groups and saved selection comes first, followed by one per group. Each new
 * list updates the summary, the flat items and the sections subject. applyFilters resets saved and
 * manager state, selects items by id, then refreshFilters recomputes summary and items, commits
 * selections and emits a reset. Filter-applied and filter-reset bus events also reset everything.
 */
package com.belvarix.pelnotro.viewmodels;

import com.belvarix.pelnotro.utils.bus.EventBus;
import com.belvarix.pelnotro.utils.bus.FilterAppliedEvent;
import com.belvarix.pelnotro.utils.bus.FilterResetEvent;

import com.belvarix.pelnotro.managers.AppManager;
import com.belvarix.pelnotro.managers.StationsDataManager;
import com.belvarix.pelnotro.models.FeatureGroup;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesListItem;
import com.belvarix.pelnotro.viewmodels.sections.FeaturesSelectableListSection;

import common.PreferencesStore;

import featuresections.FeaturesSection;
import featuresections.SectionState;

import filters.FeatureFilter;
import filters.FeatureFilterBuilder;
import filters.FeatureFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.f2prateek.rx.preferences.Preference;

import rx.Observable;
import rx.Scheduler;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class FilterMenuViewModel extends BaseViewModel {
    private final StationsDataManager stationsDataManager;
    private final BehaviorSubject<List<FeaturesSelectableListSection>> sectionsSubject = BehaviorSubject.create();
    private final BehaviorSubject<FeatureFilter> summarySubject = BehaviorSubject.create();
    private final PublishSubject<Object> resetSubject = PublishSubject.create();
    private final BehaviorSubject<List<FeaturesListItem>> itemsSubject = BehaviorSubject.create();
    private final PublishSubject<Void> closeSubject = PublishSubject.create();
    private final Observable<FeatureFilter> summary = summarySubject.asObservable();
    public final Observable<Object> reset = resetSubject.asObservable();
    public final Observable<List<FeaturesListItem>> items = itemsSubject.asObservable();
    private final Scheduler scheduler;
    private final Preference<Set<String>> selectedFilters;
    private final AppManager configManager;

    public FilterMenuViewModel(AppManager configManager,
                               StationsDataManager stationsDataManager,
                               PreferencesStore preferences,
                               Scheduler scheduler) {
        this.scheduler = scheduler;
        this.stationsDataManager = stationsDataManager;
        this.configManager = configManager;
        this.selectedFilters = preferences.getSelectedFilters();
        // Seeds the summary with the current global filter, so getSummary has a value before any
        // sections load.
        summarySubject.onNext(FeatureFilters.current());
    }

    private FeatureFilter toFilterSummary(List<FeaturesSelectableListSection> sections) {
        // Adds each section's filter in order and returns the builder itself as the combined
        // filter.
        FeatureFilterBuilder builder = FeatureFilterBuilder.create();
        for (FeaturesSelectableListSection section : sections) {
            builder.add(section.getFilter());
        }
        return builder;
    }

    /**
     * Keeps section order, so items from earlier sections come first.
     */
    private List<FeaturesListItem> flattenItems(List<FeaturesSelectableListSection> sections) {
        List<FeaturesListItem> items = new ArrayList<>();
        for (FeaturesSelectableListSection section : sections) {
            items.addAll(section.getDisplayItems());
        }
        return items;
    }

    private Observable<FeaturesSelectableListSection> observeSections() {
        // Takes one value from each source, so this emits at most one section and then completes.
        // ofType drops it if the state is not a selectable section.
        return Observable.combineLatest(
                stationsDataManager.getFeatureGroups().take(1),
                selectedFilters.asObservable().take(1),
                this::createSectionState)
                .ofType(FeaturesSelectableListSection.class);
    }

    private SectionState createSectionState(List<FeatureGroup> groups, Set<String> selectedFilters) {
        // Gets the saved selection twice: as emitted by the stream and as read from the preference
        // right now.
        return new SectionState(groups, selectedFilters, this.selectedFilters.get());
    }

    private Observable<List<FeaturesSelectableListSection>> observeGroupSections(List<FeatureGroup> l) {
        // startWith puts the state-based section before the group sections, and toList emits only
        // after both sources complete.
        return Observable.from(l)
                .map(this::toSection)
                .cast(FeaturesSelectableListSection.class)
                .startWith(observeSections())
                .toList();
    }

    public void resetFilters() {
        // Clears selection in the manager and in saved preferences, then subscribes to the data
        // store again and reverts the summary to the current global filter.
        stationsDataManager.clearFeatureStates();
        selectedFilters.set(Collections.emptySet());
        subscribeToDataStore();
        summarySubject.onNext(FeatureFilters.current());
    }

    public void refreshFilters() {
        // Summary and items are computed from the sections before their selections are committed;
        // with no sections loaded, only the reset event is sent.
        if (sectionsSubject.getValue() != null) {
            summarySubject.onNext(toFilterSummary(sectionsSubject.getValue()));

            itemsSubject.onNext(flattenItems(sectionsSubject.getValue()));
            for (FeaturesSelectableListSection section : sectionsSubject.getValue()) {
                section.commitSelection();
            }
        }
        resetSubject.onNext(new Object());
    }

    public void applyFilters(List<Integer> selected) {
        // Example: selected [3, 7] selects items with ids 3 and 7 after the reset, then refreshes.
        // Nothing happens before the first sections arrive.
        if (sectionsSubject.getValue() != null) {
            resetFilters();
            for (FeaturesSelectableListSection section : sectionsSubject.getValue()) {
                for (FeaturesListItem item : section.getItems()) {
                    if (selected.contains(item.getId())) {
                        item.select();
                    }
                }
            }
            refreshFilters();
        }
    }

    // Getters
    public Observable<Void> getCloseEvents() {
        return closeSubject.asObservable();
    }

    public Observable<FeatureFilter> getSummary() {
        return summary;
    }

    public Observable<List<FeaturesSelectableListSection>> getSections() {
        return sectionsSubject.asObservable();
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription cs) {
        // Each feature-group emission rebuilds all sections on the given scheduler; summary and
        // items are updated before the sections subject gets the new list.
        cs.add(stationsDataManager.getFeatureGroups()
                .flatMap(this::observeGroupSections)
                .subscribeOn(this.scheduler)
                .doOnNext(this::updateSummary)
                .doOnNext(this::updateItems)
                .subscribe(sectionsSubject::onNext));

        // Both applied and reset bus events clear the filters.
        cs.add(EventBus.observe()
                .filter(FilterMenuViewModel::isFilterEvent)
                .subscribe(this::onFilterEvent));
    }

    private void updateItems(List<FeaturesSelectableListSection> sections) {
        itemsSubject.onNext(flattenItems(sections));
    }

    private static Boolean isFilterEvent(Object event) {
        return event instanceof FilterAppliedEvent || event instanceof FilterResetEvent;
    }

    private void onFilterEvent(Object event) {
        resetFilters();
    }

    private FeaturesSection toSection(FeatureGroup groups) {
        return new FeaturesSection(groups, stationsDataManager);
    }

    private void updateSummary(List<FeaturesSelectableListSection> sections) {
        summarySubject.onNext(toFilterSummary(sections));
    }

    /**
     * Emits a reset without touching filters, unlike refreshFilters and resetFilters.
     */
    public void requestReset() {
        resetSubject.onNext(new Object());
    }
}
