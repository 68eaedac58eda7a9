/*
 * Builds the trip address suggestion list: a suggested section, then a recently used section, each
 * headed only when it is non-empty. Every row is marked selected when its text equals the selected
 * address. Recent addresses come from the trip data store once subscribed, and suggested ones are
 * pushed in through setSuggestedAddresses. combineLatest rebuilds the list on any change, but
 * nothing appears until a non-null suggested list has arrived.
 */
package com.belvarix.pelnotro.viewmodels;

import cb.TripDataStore;

import com.dorronex.android.R;
import com.belvarix.pelnotro.viewmodels.suggestions.AddressSuggestionHeader;
import com.belvarix.pelnotro.viewmodels.suggestions.AddressSuggestionListItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import suggestionlist.SuggestionItem;

public class TripAddressSuggestionsViewModel extends BaseViewModel {
    private final TripDataStore dataStore;

    private final BehaviorSubject<Collection<String>> recentAddresses = BehaviorSubject.create();
    private final BehaviorSubject<List<SuggestionItem>> suggestionItems = BehaviorSubject.create();
    private final BehaviorSubject<List<String>> suggestedAddresses = BehaviorSubject.create();

    /**
     * Drives which row is marked selected; row taps push here as well as to the event stream.
     */
    public final BehaviorSubject<String> selectedAddress = BehaviorSubject.create();
    private final BehaviorSubject<String> selectedAddressEvents = BehaviorSubject.create();

    private final BehaviorSubject<Integer> messageResource = BehaviorSubject.create();

    private final Observable<Collection<String>> recentObservable = recentAddresses.asObservable();
    private final Observable<List<String>> suggestedObservable = suggestedAddresses.asObservable();

    public TripAddressSuggestionsViewModel(TripDataStore dataStore) {
        this.dataStore = dataStore;
    }

    private List<SuggestionItem> buildSuggestions(Collection<String> recents, List<String> suggested, String selected) {
        final List<SuggestionItem> items = new ArrayList<>();

        items.addAll(buildSection(suggested, R.string.trip_suggested_locations, selected));
        items.addAll(buildSection(recents, R.string.trip_recently_used_locations, selected));

        return items;
    }

    /**
     * A null list contributes nothing. An empty list contributes neither a header nor rows.
     */
    private List<SuggestionItem> buildSection(Collection<String> list, int title, String selected) {
        final List<SuggestionItem> items = new ArrayList<>();

        if (list != null) {
            if (!list.isEmpty()) {
                items.add(new AddressSuggestionHeader(title));
            }
            addItems(list, items, selected);
        }
        return items;
    }

    private void addItems(Collection<String> suggestions, List<SuggestionItem> target, String selected) {
        for (String suggestion : suggestions) {
            // Objects.equals lets selected be null; in that case no non-null address is marked.
            final boolean itemSelected = Objects.equals(suggestion, selected);
            target.add(new AddressSuggestionListItem(suggestion, itemSelected, this::onSuggestionSelected));
        }
    }

    private void onSuggestionSelected(AddressSuggestionListItem item) {
        selectedAddress.onNext(item.getAddress());
        setSelectedAddress(item.getAddress());
    }

    @Override
    public void subscribeToDataStoreInternal(CompositeSubscription s) {
        // Starts with null so the list is built before any address is selected
        final Observable<String> selected = selectedAddress.startWith(Observable.just(null));

        // Subscribing the subject itself also forwards completion and errors, so a finished or
        // failed store ends recentAddresses too.
        s.addAll(dataStore.getRecentAddresses()
                .subscribe(recentAddresses),
            Observable
                .combineLatest(recentObservable, suggestedObservable, selected, this::buildSuggestions)
                .subscribe(suggestionItems::onNext)
        );
    }

    public Observable<String> getSelectedAddressStream() {
        return selectedAddressEvents.asObservable();
    }

    public Observable<List<SuggestionItem>> getSuggestions() {
        return suggestionItems.asObservable();
    }

    public Observable<Integer> getMessageResource() {
        return messageResource.asObservable();
    }

    /**
     * Null is ignored, so the last suggested list stays in place.
     */
    public void setSuggestedAddresses(List<String> strings) {
        if (strings != null) {
            suggestedAddresses.onNext(strings);
        }
    }

    /**
     * Feeds only getSelectedAddressStream; it does not change the marked row, which follows
     * selectedAddress.
     */
    public void setSelectedAddress(String selected) {
        selectedAddressEvents.onNext(selected);
    }

    /**
     * Zero is ignored and never emitted as a resource id.
     */
    public void setMessage(int messageResourceId) {
        if (messageResourceId != 0) {
            messageResource.onNext(messageResourceId);
        }
    }
}
