/*
 * Keeps a local SQLite copy of stations, feature groups and features, read and written through
 * BriteDatabase, and exposes reactive queries over it scoped to the current business unit's
 * country. refreshCountry chains three network fetches in order: features for the current
 * language, then feature groups, then stations. Each fetch saves its response under an etag-cache
 * label and rewrites its tables inside a transaction. Failures in that chain are published as
 * StationsErrorEvent, and getDataState turns them into a StationsDataState. A locale broadcast
 * receiver feeds the language subject, which drives feature refetching in refreshAll. Feature
 * selections live in featureStates and are joined into the feature and station queries.
 */
package com.belvarix.pelnotro.managers;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import com.belvarix.pelnotro.api.CarWashService;
import com.belvarix.pelnotro.api.StationsService;
import com.belvarix.pelnotro.api.StationsServiceValidator;
import com.belvarix.pelnotro.api.etagcache.EtagCache;
import com.belvarix.pelnotro.models.BusinessUnit;
import com.belvarix.pelnotro.models.CarWash;
import com.belvarix.pelnotro.models.CarWashStatuses;
import com.belvarix.pelnotro.models.Feature;
import com.belvarix.pelnotro.models.FeatureGroup;
import com.belvarix.pelnotro.models.stations.Station;
import com.belvarix.pelnotro.utils.ListTransformer;
import com.belvarix.pelnotro.utils.ResponseTransformer;
import com.belvarix.pelnotro.utils.StringUtils;
import com.belvarix.pelnotro.utils.StationsErrorEvent;
import com.squareup.sqlbrite.BriteDatabase;

import logging.Logger;

import db.Condition;
import db.FieldCondition;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import com.priretia.Priretia.provider.values.FeatureGroupFeaturesValuesBuilder;
import com.priretia.Priretia.provider.values.StationFeaturesValuesBuilder;

public class StationsDataManager {

    /**
     * Values emitted by getDataState after a refresh error.
     */
    public enum StationsDataState {
        EMPTY_DATA, COUNTRY_NOT_SUPPORTED
    }

    /**
     * Used only to move featureStates writes off the caller's thread in setFeatureSelected.
     */
    private final Scheduler scheduler;

    private final BriteDatabase database;
    private final StationsService stationsService;
    private final CarWashService carWashService;
    private final AppManager businessUnitSource;
    private final EtagCache etagCache;

    /**
     * A PublishSubject, so a getDataState subscriber only sees errors emitted after it subscribed.
     */
    private final PublishSubject<StationsErrorEvent> eventSubject =
            PublishSubject.create();

    private final Observable<StationsErrorEvent> events =
            eventSubject.asObservable();

    private final StationsServiceValidator validator =
            new StationsServiceValidator();

    /**
     * Holds the two streams started by refreshAll; dispose clears them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Seeded with the current default language, so take(1) in refreshCountry emits at once.
     */
    protected final BehaviorSubject<String> languageSubject;

    public StationsDataManager(Context context,
                               StationsService stationsService,
                               CarWashService carWashService,
                               AppManager businessUnitSource,
                               BriteDatabase database,
                               EtagCache etagCache,
                               Scheduler scheduler) {
        this.scheduler = scheduler;
        this.database = database;
        this.stationsService = stationsService;
        this.carWashService = carWashService;
        this.businessUnitSource = businessUnitSource;
        this.etagCache = etagCache;
        this.languageSubject = BehaviorSubject.create(Locale.getDefault().getLanguage());

        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every locale broadcast pushes the language code. refreshAll's
                // distinctUntilChanged refetches only when the code actually differs.
                languageSubject.onNext(Locale.getDefault().getLanguage());
            }
        }, filter);
    }

    public void setFeatureSelected(int id, boolean isSelected) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("featureId", id);
        contentValues.put("selected", isSelected);
        // The write happens on scheduler and nothing waits for it. CONFLICT_REPLACE is the
        // insert's conflict mode.
        Observable.just(contentValues)
                .observeOn(scheduler)
                .subscribe(this::insertFeatureState);
    }

    public void refreshAll() {
        // Each distinct language triggers a features fetch. flatMap lets fetches overlap, and any
        // error is logged and ends this stream.
        subscriptions.add(languageSubject.distinctUntilChanged()
                .flatMap(this::fetchStationFeatures)
                .subscribe(

                        StationsDataManager::ignoreList,
                        Logger::d
                )
        );

        // Each business-unit change starts a full refresh for that country. The Subscription that
        // refreshCountry returns is not kept here, so dispose does not cancel it.
        subscriptions.add(businessUnitSource.businessUnitChanges()
                .map(StationsDataManager::countryCodeOf)
                .subscribe(
                        this::refreshCountry,
                        Logger::d
                )
        );
    }

    public Subscription refreshCountry(String countryCode) {
        // take(1) uses the language current at call time. defaultIfEmpty(null) lets the chain move
        // on when a step emits nothing; for example, a features step that completes empty still
        // yields null, and groups are fetched for countryCode anyway. The step methods ignore that
        // argument. An error at any step reaches emitError with the country code.
        return languageSubject.take(1)
                .switchMap(this::fetchStationFeatures)
                .lift(new ListTransformer<>())
                .defaultIfEmpty(null)
                .switchMap(featureIds ->

                        fetchFeatureGroupsStep(countryCode, featureIds))
                .lift(new ListTransformer<>())
                .defaultIfEmpty(null)
                .switchMap(featureGroups ->

                        fetchStationsStep(countryCode, featureGroups))
                .lift(new ListTransformer<>())
                .subscribe(

                        StationsDataManager::discardList,
                        error -> emitError(countryCode, error));
    }

    /**
     * The feature ids are ignored; the parameter only orders this fetch after the features step.
     */
    private Observable<List<FeatureGroup>> fetchFeatureGroupsStep(String countryCode, List<Long> stationsFeatures) {
        return fetchFeatureGroups(countryCode);
    }

    /**
     * The event is published before logging, so getDataState reacts even if logging throws.
     */
    private void emitError(String countryCode, Throwable error) {
        eventSubject.onNext(new StationsErrorEvent(error, countryCode));
        Logger.d(error);
    }

    private Observable<List<Station>> fetchStationsStep(String countryCode, List<FeatureGroup> featureGroups) {
        return fetchStations(countryCode);
    }


    /**
     * Empty onNext handler; the real work happens in doOnNext side effects upstream.
     */
    private static void ignoreList(List<Long> ids) {
    }

    private static void discardList(List<?> stations) {
    }

    /**
     * A null where clause deletes every row, so all selections are reset.
     */
    public void clearFeatureStates() {
        database.delete("featureStates", null);
    }

    private static String countryCodeOf(BusinessUnit businessUnit) {
        return businessUnit.getCountryCode();
    }

    private static String countryCodeForUnit(BusinessUnit businessUnit) {
        return businessUnit.getCountryCode();
    }

    public void dispose() {
        subscriptions.clear();
    }

    public Observable<CarWash> getCarWash(Station station) {
        // Any error from the wash-point call becomes an empty list, so a CarWash is still emitted.
        return carWashService.getWashPoints(station.getStationId())
                .onErrorResumeNext(Observable.just(Collections.emptyList()))
                .map(CarWash::new);
    }

    public Observable<CarWashStatuses> getCarWashStatuses() {
        // Only the unit current at subscription is used. take(1) means later unit changes are
        // ignored.
        return businessUnitSource.currentBusinessUnit().map(
                StationsDataManager::countryCodeForUnit
        ).take(1).switchMap(carWashService::getWashPoints)
                .onErrorResumeNext(Observable.just(Collections.emptyList()))
                .map(CarWashStatuses::new);

    }

    public Observable<List<FeatureGroup>> getFeatureGroups() {
        // switchMap drops the previous unit's live query when the unit changes.
        return businessUnitSource.businessUnitChanges()
                .switchMap(this::getFeatureGroupsForUnit);
    }

    private Observable<List<FeatureGroup>> fetchFeatureGroups(String countryCode) {
        // The response goes into the etag cache before its body is validated. Only the validated
        // list is written to the database.
        return stationsService.getFeatureGroups(countryCode)
                .lift(new ResponseTransformer<>())
                .doOnNext(this::cacheStationsResponse)
                .map(Response::body)
                .map(validator::validateFeatureGroups)
                .doOnNext(list -> syncFeatureGroupsFromList(countryCode, list));
    }

    private void cacheStationsResponse(Response<List<FeatureGroup>> response) {
        // Shares the "stations" label with saveStationsResponse, so whichever response is saved
        // last is what that label holds.
        etagCache.save(response, "stations");
    }

    private void syncFeatureGroupsFromList(String countryCode, List<FeatureGroup> featureGroups) {
        syncFeatureGroups(featureGroups, countryCode);
    }

    public Observable<List<FeatureGroup>> getFeatureGroupsForUnit(BusinessUnit businessUnit) {
        // The unit's country condition is rendered to a where-clause string. Empty strings are
        // dropped so no bare WHERE is produced. Each group then gets its features, and services
        // groups are moved first.
        return countryFilter(businessUnit).observe()
                .filter(StationsDataManager::isNotEmpty)
                .map(StationsDataManager::featureGroupsSelectQuery)
                .flatMap(this::loadFeatureGroups)
                .map(StationsDataManager::sortServicesFirst);
    }

    public Observable<List<Feature>> getStationFeatures(Station station) {
        // BriteDatabase re-runs the query only when the listed "features" table changes, so
        // changes to stationFeatures alone do not re-emit.
        return database.createQuery("features",
                "SELECT * FROM features WHERE _id IN ( " +
                        "SELECT featureId FROM stationFeatures WHERE stationId=?)",
                Long.toString(station.getStationId())
        ).mapToList(Feature.MAPPER);
    }

    public Observable<Station> getStation(long id) {
        // firstStation emits null when no row has this id.
        return FieldCondition.equalTo("_id", String.valueOf(id))
                .observe()
                .map(StationsDataManager::stationsSelectQuery)
                .flatMap(this::queryStationsRaw)
                .map(StationsDataManager::firstStation);
    }

    public Observable<StationsDataState> getDataState() {
        // Each error event goes to exactly one branch. For a supported country, the local stations
        // are queried, and EMPTY_DATA is emitted only if that list is empty. Because that query is
        // live, it can emit EMPTY_DATA again later if the stations table becomes empty. An
        // unsupported country maps straight to COUNTRY_NOT_SUPPORTED.
        return Observable.merge(
                events.filter(this::isSupportedCountry)
                        .flatMap(this::loadStationsForEvent)
                        .filter(List::isEmpty)
                        .map(StationsDataManager::emptyDataState),
                events.filter(this::isUnsupportedCountry)
                        .map(StationsDataManager::countryNotSupportedState)
        );
    }

    private Boolean isSupportedCountry(StationsErrorEvent event) {
        return businessUnitSource.isCountrySupported(event.getCountryCode());
    }

    private Observable<List<Station>> loadStationsForEvent(StationsErrorEvent event) {
        // The event's content is unused; the query uses the current unit's country combined with
        // FieldCondition.empty().
        return getStationsByQuery(FieldCondition.empty());
    }

    private Boolean isUnsupportedCountry(StationsErrorEvent event) {
        return !businessUnitSource.isCountrySupported(event.getCountryCode());
    }

    private static StationsDataState emptyDataState(List<Station> stations) {
        return StationsDataState.EMPTY_DATA;
    }

    private static StationsDataState countryNotSupportedState(StationsErrorEvent event) {
        return StationsDataState.COUNTRY_NOT_SUPPORTED;
    }

    public Observable<List<Station>> getStationsByQuery(
            Condition countryFilter) {
        // switchMap replaces the live query whenever currentBusinessUnit emits a new unit.
        return businessUnitSource.currentBusinessUnit()
                .switchMap(unit -> queryStationsForUnit(countryFilter, unit));
    }

    public Observable<List<Station>> getStationsByQueryAll(
            Condition countryFilter) {
        return businessUnitSource.businessUnitChanges()
                .switchMap(unit -> queryStationsByUnit(countryFilter, unit));
    }

    private Observable<List<Station>> fetchStations(String countryCode) {
        // Follows the same order as fetchFeatureGroups: cache the response, validate it, then
        // rewrite this country's stations.
        return stationsService.getStations(countryCode)
                .lift(new ResponseTransformer<>())
                .doOnNext(this::saveStationsResponse)
                .map(Response::body)
                .map(validator::validateStations)
                .doOnNext(list -> syncStationsFromList(countryCode, list));
    }

    private void saveStationsResponse(Response<List<Station>> response) {
        etagCache.save(response, "stations");
    }

    private void syncStationsFromList(String countryCode, List<Station> stations) {
        syncStations(stations, countryCode);
    }

    private Observable<List<Long>> fetchStationFeatures(String languageCode) {
        // Features are fetched by language, not by country.
        return stationsService.getStationFeatures(languageCode)
                .lift(new ResponseTransformer<>())
                .flatMap(response -> syncStationFeatures(languageCode, response));
    }

    private Observable syncStationFeatures(String languageCode, Response<List<Feature>> response) {
        // The transaction opens when this method is called, before anything subscribes. It commits
        // and ends once every feature is inserted. On an error it ends without commit, which rolls
        // back. Because toList emits only after completion, the steps after it run once this
        // transaction has ended.
        BriteDatabase.Transaction transaction = database.newTransaction();
        return Observable
                .from(validator.validateFeatures(response.body()))
                .map(Feature::values)
                .map(this::insertFeature)
                .doOnCompleted(transaction::markSuccessful)
                .doOnCompleted(transaction::end)
                .doOnError(
                        e -> abortFeatureTransaction(transaction, e))
                .toList()
                .doOnNext(
                        ids -> replaceLanguageFeatures(languageCode, ids))
                .doOnNext(
                        ids -> clearFeatureCache(ids))
                .doOnNext(
                        ids -> saveFeaturesResponse(response, ids));
    }

    /**
     * Ending without markSuccessful rolls back the feature inserts.
     */
    private static void abortFeatureTransaction(BriteDatabase.Transaction transaction, Throwable e) {
        Logger.d(e);
        transaction.end();
    }

    private void replaceLanguageFeatures(String languageCode, List<Long> ids) {
        replaceFeatures(ids, languageCode);
    }

    private void clearFeatureCache(List<Long> ids) {
        // The ids are unused. The label is cleared first, and saveFeaturesResponse then stores the
        // new response under it.
        etagCache.deleteDataForLabel("stations_feature");
    }

    private void saveFeaturesResponse(Response<List<Feature>> response, List<Long> ids) {
        etagCache.save(response, "stations_feature");
    }

    private Long insertFeature(ContentValues contentValues) {
        // Returns the inserted row id, which is collected into the ids passed to replaceFeatures.
        return database.insert("features", contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Observable<List<Station>> queryStationsForUnit(Condition countryFilter, BusinessUnit businessUnit) {
        return queryStations(countryFilter, businessUnit);
    }

    private Observable<List<Station>> queryStations(Condition countryFilter, BusinessUnit businessUnit) {
        // Both conditions must hold: the unit's country and the caller's filter.
        return
                db.ConditionGroup.allOf(
                        countryFilter(businessUnit),
                        countryFilter).observe()
                        .map(StationsDataManager::stationsQuery)
                        .flatMap(this::queryStationsSql);
    }

    private static String stationsQuery(String condition) {
        return String.format("SELECT * FROM stations WHERE %s", condition);
    }

    private Observable<List<Station>> queryStationsSql(String condition) {
        // Listening to featureStates as well means a selection change re-emits the station list.
        return database.createQuery(Arrays.asList("stations", "featureStates"), condition)
                .mapToList(Station.MAPPER);
    }

    private Observable<List<Station>> queryStationsByUnit(Condition countryFilter, BusinessUnit businessUnit) {
        return queryStations(countryFilter, businessUnit);
    }

    private void deleteStations(String whereClause) {
        database.delete("stations", whereClause);
    }

    private void deleteFeatures(String whereClause) {
        database.delete("features", whereClause);
    }

    private void deleteFeatureGroups(String whereClause) {
        database.delete("featureGroups", whereClause);
    }

    private void insertFeatureState(ContentValues contentValues) {
        database.insert("featureStates", contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void abortStationTransaction(BriteDatabase.Transaction transaction, Throwable e) {
        Logger.d(e);
        transaction.end();
    }

    private static void abortFeatureGroupTransaction(BriteDatabase.Transaction transaction, Throwable e) {
        Logger.d(e);
        transaction.end();
    }

    private void insertStationFeatures(ContentValues contentValues) {
        database.insert("stationFeatures", contentValues);
    }

    private void insertFeatureGroupFeatures(ContentValues contentValues) {
        database.insert("featureGroupFeatures", contentValues);
    }

    private static String featureGroupsSelectQuery(String condition) {
        return String.format("SELECT * FROM featureGroups WHERE %s", condition);
    }

    private static Boolean isNotEmpty(String condition) {
        return !StringUtils.isEmpty(condition);
    }

    private static List<FeatureGroup> sortServicesFirst(List<FeatureGroup> featureGroups) {
        // Groups with isServices true are placed ahead of the rest. The list passed in is sorted
        // in place and returned.
        Collections.sort(featureGroups, (a, b) -> {
            if (a.isServices()) return -1;
            else return 1;
        });
        return featureGroups;
    }

    private static Station firstStation(List<Station> stations) {
        if (stations.isEmpty()) return null;
        else return stations.get(0);
    }

    private static String stationsSelectQuery(String condition) {
        return String.format("SELECT * FROM stations WHERE %s", condition);
    }

    private Observable<List<Station>> queryStationsRaw(String condition) {
        // Only "stations" is watched here, so unlike queryStationsSql, featureStates changes do
        // not re-emit.
        return database.createQuery("stations", condition)
                .mapToList(Station.MAPPER);
    }

    private Observable<List<FeatureGroup>> loadFeatureGroups(String query) {
        // Each emission of the group list reloads the features for every group.
        return database.createQuery("featureGroups", query)
                .mapToList(FeatureGroup.MAPPER)
                .flatMap(this::loadFeaturesForGroups);
    }

    private Observable<List<FeatureGroup>> loadFeaturesForGroups(List<FeatureGroup> featureGroups) {
        // toList emits only after every inner loadFeatures completes. The resulting order follows
        // completion order, which is why sortServicesFirst runs afterwards.
        return Observable.from(featureGroups)
                .flatMap(this::loadFeatures)
                .toList();
    }

    private Observable loadFeatures(FeatureGroup featureGroup) {
        // take(1) is required because a BriteDatabase query never completes; without it, toList in
        // loadFeaturesForGroups would never emit. The LEFT JOIN keeps features that have no
        // featureStates row.
        return database.createQuery("features",
                // Features of the group, joined with their selection state
                "SELECT * FROM features LEFT JOIN featureStates ON features._id=featureStates.featureId " +
                        "WHERE _id IN ( " +
                        "SELECT featureId FROM featureGroupFeatures WHERE featureGroupId=?)",
                String.valueOf(featureGroup.getId())
        ).mapToList(Feature.MAPPER)
                .take(1)
                .map(features ->
                        attachFeatures(featureGroup, features));
    }

    private static FeatureGroup attachFeatures(FeatureGroup featureGroup, List<Feature> features) {
        // Mutates the given group and returns that same instance.
        featureGroup.setFeatures(features);
        return featureGroup;
    }

    private ContentValues stationFeatureValues(Station station, Integer f) {
        return new StationFeaturesValuesBuilder()
                .withFeatureId(f)
                .withStationId(station.getStationId())
                .build();
    }

    private Subscription syncStations(List<Station> newStations, final String countryCode) {
        // Opens the transaction, deletes every stored station matching this country's condition,
        // then saves each new station. Stations the server no longer returns therefore disappear.
        // Completion commits and then ends the transaction; an error ends it without commit. just
        // and from emit on the calling thread, so all of this finishes before the method returns.
        BriteDatabase.Transaction transaction = database.newTransaction();

        return Observable.just(FieldCondition
                .equalTo("countryCode", countryCode))
                .map(Condition::build)
                .doOnNext(this::deleteStations)
                .flatMap(
                        whereClause ->
                                stationsOf(newStations, whereClause))
                .doOnCompleted(
                        transaction::markSuccessful)
                .subscribe(
                        this::saveStation,
                        e ->
                                abortStationTransaction(transaction, e),
                        () -> transaction.end()
                );
    }

    private static Observable<Station> stationsOf(List<Station> newStations, String whereClause) {
        // whereClause is ignored; it only sequences the inserts after the delete.
        return Observable.from(newStations);
    }

    private static Observable<FeatureGroup> fromList(List<FeatureGroup> newFeatureGroups, String whereClause) {
        return Observable.from(newFeatureGroups);
    }

    private Subscription syncFeatureGroups(List<FeatureGroup> newFeatureGroups, final String countryCode) {
        // Does the same delete, insert and commit sequence as syncStations, but for the
        // featureGroups table.
        BriteDatabase.Transaction transaction = database.newTransaction();

        return Observable.just(FieldCondition
                .equalTo("countryCode", countryCode))
                .map(Condition::build)
                .doOnNext(this::deleteFeatureGroups)
                .flatMap(
                        whereClause ->
                                fromList(newFeatureGroups, whereClause))
                .doOnCompleted(
                        transaction::markSuccessful)
                .subscribe(
                        this::saveFeatureGroup,
                        e ->
                                abortFeatureGroupTransaction(transaction, e),
                        () -> transaction.end()
                );
    }

    private ContentValues featureGroupValues(FeatureGroup featureGroup, Integer f) {
        return new FeatureGroupFeaturesValuesBuilder()
                .withFeatureId(f)
                .withFeatureGroupId(featureGroup.getId())
                .build();
    }

    private void replaceFeatures(List<Long> validFeatureIds, String languageCode) {
        // Builds one where clause from the language condition and an _id NOT IN list, then deletes
        // features of this language that were not just inserted. For example, ids [3, 7] for "en"
        // remove "en" features whose _id is neither 3 nor 7. The delete runs in onNext, before
        // doOnCompleted marks the transaction successful.
        BriteDatabase.Transaction transaction = database.newTransaction();
        Observable
                .from(validFeatureIds)
                .map(Object::toString)
                .collect(StationsDataManager::idQuery, db.QueryBuilder::notIn)
                .cast(Condition.class)
                .startWith(FieldCondition.equalTo("languageCode", languageCode))
                .collect(db.ConditionGroup::allOf, db.ConditionGroup::add)
                .map(Condition::build)
                .doOnCompleted(transaction::markSuccessful)
                .doOnTerminate(transaction::end)
                .subscribe(this::deleteFeatures);
    }

    private static db.QueryBuilder idQuery() {
        return db.QueryBuilder.forField("_id");
    }

    private void saveStation(Station station) {
        // The station row is replaced, then its feature links are deleted and re-inserted, so the
        // links match getFeatureIds exactly.
        database.insert("stations", station.values(), SQLiteDatabase.CONFLICT_REPLACE);
        database.delete("stationFeatures", "stationId=?", station.getStationId() + "");

        Observable.from(station.getFeatureIds())
                .map(f -> stationFeatureValues(station, f))
                .subscribe(this::insertStationFeatures);
    }

    private void saveFeatureGroup(FeatureGroup featureGroup) {
        // Links are rebuilt the same way as in saveStation: delete this group's rows, then insert
        // one per feature id.
        database.insert("featureGroups", featureGroup.values(), SQLiteDatabase.CONFLICT_REPLACE);
        database.delete(
                "featureGroupFeatures",
                "featureGroupId=?",
                Integer.toString(featureGroup.getId()));

        Observable.from(featureGroup.getFeatureIds())
                .map(f -> featureGroupValues(featureGroup, f))
                .subscribe(this::insertFeatureGroupFeatures);
    }

    private Condition countryFilter(BusinessUnit businessUnit) {
        // The per-unit country condition, used both for queries and as the where clause in
        // getFeatureGroupsForUnit.
        return FieldCondition.equalTo("countryCode", businessUnit.getCountryCode());
    }
}
