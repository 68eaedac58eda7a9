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

import cz.a_2;

import db.d_2;
import db.e_2;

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

import zs.c_2;

/**
 * Keeps the local SQLite copy of stations, feature groups and features in step with the stations
 * service, per country and per language.
 */
public class StationsDataManager {

    public enum StationsDataState {
        EMPTY_DATA, COUNTRY_NOT_SUPPORTED
    }

    private final Scheduler scheduler;

    private final BriteDatabase database;
    private final StationsService stationsService;
    private final CarWashService carWashService;
    private final AppManager businessUnitSource;
    private final EtagCache etagCache;

    private final PublishSubject<StationsErrorEvent> eventSubject =
            PublishSubject.S0();

    private final Observable<StationsErrorEvent> events =
            eventSubject.a();

    private final StationsServiceValidator validator =
            new StationsServiceValidator();

    private CompositeSubscription subscriptions = new CompositeSubscription();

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
        // Seeded with the current language so the first subscriber fetches features right away;
        // the receiver below re-emits on each locale change.
        this.languageSubject = BehaviorSubject.T0(Locale.getDefault().getLanguage());

        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                languageSubject.onNext(Locale.getDefault().getLanguage());
            }
        }, filter);
    }

    public void setFeatureSelected(int id, boolean isSelected) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("featureId", id);
        contentValues.put("selected", isSelected);
        Observable.M(contentValues)
                .V(scheduler)
                .s0(this::insertFeatureState);
    }

    public void refreshAll() {
        // Refetches station features on every language change; results are written by the fetch
        // itself, so the emitted list is ignored.
        subscriptions.a(languageSubject.v()
                .G(this::fetchStationFeatures)
                .t0(

                        StationsDataManager::ignoreList,
                        a_2::d
                )
        );

        // Each business unit change triggers a full refresh for that unit's country.
        subscriptions.a(businessUnitSource.businessUnitChanges()
                .P(StationsDataManager::countryCodeOf)
                .t0(
                        this::refreshCountry,
                        a_2::d
                )
        );
    }

    /**
     * Steps run strictly in order: features, then feature groups, then stations. p(null) lets an
     * empty step result still flow onward, so a later step runs even when an earlier list is
     * empty. Any failure emits a StationsErrorEvent for the country, which getDataState reacts to.
     */
    public Subscription refreshCountry(String countryCode) {
        return languageSubject.A0(1)
                .y0(this::fetchStationFeatures)
                .O(new ListTransformer<>())
                .p(null)
                .y0(featureIds ->

                        fetchFeatureGroupsStep(countryCode, featureIds))
                .O(new ListTransformer<>())
                .p(null)
                .y0(featureGroups ->

                        fetchStationsStep(countryCode, featureGroups))
                .O(new ListTransformer<>())
                .t0(

                        StationsDataManager::discardList,
                        error -> emitError(countryCode, error));
    }

    private Observable<List<FeatureGroup>> fetchFeatureGroupsStep(String countryCode, List<Long> stationsFeatures) {
        return fetchFeatureGroups(countryCode);
    }

    private void emitError(String countryCode, Throwable error) {
        eventSubject.onNext(new StationsErrorEvent(error, countryCode));
        a_2.d(error);
    }

    private Observable<List<Station>> fetchStationsStep(String countryCode, List<FeatureGroup> featureGroups) {
        return fetchStations(countryCode);
    }


    private static void ignoreList(List<Long> ids) {
    }

    private static void discardList(List<?> stations) {
    }

    public void clearFeatureStates() {
        database.d("featureStates", null);
    }

    private static String countryCodeOf(BusinessUnit businessUnit) {
        return businessUnit.getCountryCode();
    }

    private static String countryCodeForUnit(BusinessUnit businessUnit) {
        return businessUnit.getCountryCode();
    }

    public void dispose() {
        // Unsubscribes and also makes the CompositeSubscription reject later additions, so
        // refreshAll must not be called again on this instance after dispose.
        subscriptions.c();
    }

    public Observable<CarWash> getCarWash(Station station) {
        return carWashService.getWashPoints(station.getStationId())
                .Z(Observable.M(Collections.emptyList()))
                .P(CarWash::new);
    }

    public Observable<CarWashStatuses> getCarWashStatuses() {
        return businessUnitSource.currentBusinessUnit().P(
                StationsDataManager::countryCodeForUnit
        ).A0(1).y0(carWashService::getWashPoints)
                .Z(Observable.M(Collections.emptyList()))
                .P(CarWashStatuses::new);

    }

    public Observable<List<FeatureGroup>> getFeatureGroups() {
        return businessUnitSource.businessUnitChanges()
                .y0(this::getFeatureGroupsForUnit);
    }

    private Observable<List<FeatureGroup>> fetchFeatureGroups(String countryCode) {
        return stationsService.getFeatureGroups(countryCode)
                .O(new ResponseTransformer<>())
                .y(this::cacheStationsResponse)
                .P(Response::body)
                .P(validator::validateFeatureGroups)
                .y(list -> syncFeatureGroupsFromList(countryCode, list));
    }

    private void cacheStationsResponse(Response<List<FeatureGroup>> response) {
        etagCache.save(response, "stations");
    }

    private void syncFeatureGroupsFromList(String countryCode, List<FeatureGroup> featureGroups) {
        syncFeatureGroups(featureGroups, countryCode);
    }

    public Observable<List<FeatureGroup>> getFeatureGroupsForUnit(BusinessUnit businessUnit) {
        // An empty country condition is filtered out, so no query runs for a unit without a
        // country code.
        return countryFilter(businessUnit).a()
                .E(StationsDataManager::isNotEmpty)
                .P(StationsDataManager::featureGroupsSelectQuery)
                .G(this::loadFeatureGroups)
                .P(StationsDataManager::sortServicesFirst);
    }

    public Observable<List<Feature>> getStationFeatures(Station station) {
        return database.b("features",
                "SELECT * FROM features WHERE _id IN ( " +
                        "SELECT featureId FROM stationFeatures WHERE stationId=?)",
                Long.toString(station.getStationId())
        ).R0(Feature.MAPPER);
    }

    public Observable<Station> getStation(long id) {
        return e_2.d("_id", String.valueOf(id))
                .a()
                .P(StationsDataManager::stationsSelectQuery)
                .G(this::queryStationsRaw)
                .P(StationsDataManager::firstStation);
    }

    public Observable<StationsDataState> getDataState() {
        // Both branches start only from refresh errors: a supported country yields EMPTY_DATA only
        // when no stations are stored locally, an unsupported one always yields
        // COUNTRY_NOT_SUPPORTED.
        return Observable.R(
                events.E(this::isSupportedCountry)
                        .G(this::loadStationsForEvent)
                        .E(List::isEmpty)
                        .P(StationsDataManager::emptyDataState),
                events.E(this::isUnsupportedCountry)
                        .P(StationsDataManager::countryNotSupportedState)
        );
    }

    private Boolean isSupportedCountry(StationsErrorEvent event) {
        return businessUnitSource.isCountrySupported(event.getCountryCode());
    }

    private Observable<List<Station>> loadStationsForEvent(StationsErrorEvent event) {
        return getStationsByQuery(e_2.c());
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
            d_2 countryFilter) {
        return businessUnitSource.currentBusinessUnit()
                .y0(unit -> queryStationsForUnit(countryFilter, unit));
    }

    public Observable<List<Station>> getStationsByQueryAll(
            d_2 countryFilter) {
        return businessUnitSource.businessUnitChanges()
                .y0(unit -> queryStationsByUnit(countryFilter, unit));
    }

    private Observable<List<Station>> fetchStations(String countryCode) {
        return stationsService.getStations(countryCode)
                .O(new ResponseTransformer<>())
                .y(this::saveStationsResponse)
                .P(Response::body)
                .P(validator::validateStations)
                .y(list -> syncStationsFromList(countryCode, list));
    }

    private void saveStationsResponse(Response<List<Station>> response) {
        etagCache.save(response, "stations");
    }

    private void syncStationsFromList(String countryCode, List<Station> stations) {
        syncStations(stations, countryCode);
    }

    private Observable<List<Long>> fetchStationFeatures(String languageCode) {
        return stationsService.getStationFeatures(languageCode)
                .O(new ResponseTransformer<>())
                .G(response -> syncStationFeatures(languageCode, response));
    }

    private Observable syncStationFeatures(String languageCode, Response<List<Feature>> response) {
        // All feature inserts share one transaction; it is marked successful at completion and
        // ended there or on error.
        BriteDatabase.g_2 transaction = database.D();
        return Observable
                .H(validator.validateFeatures(response.body()))
                .P(Feature::values)
                .P(this::insertFeature)
                .w(transaction::r0)
                .w(transaction::H0)
                .x(
                        e -> abortFeatureTransaction(transaction, e))
                .M0()
                .y(
                        ids -> replaceLanguageFeatures(languageCode, ids))
                .y(
                        ids -> clearFeatureCache(ids))
                .y(
                        ids -> saveFeaturesResponse(response, ids));
    }

    private static void abortFeatureTransaction(BriteDatabase.g_2 transaction, Throwable e) {
        a_2.d(e);
        transaction.H0();
    }

    private void replaceLanguageFeatures(String languageCode, List<Long> ids) {
        replaceFeatures(ids, languageCode);
    }

    private void clearFeatureCache(List<Long> ids) {
        etagCache.deleteDataForLabel("stations_feature");
    }

    private void saveFeaturesResponse(Response<List<Feature>> response, List<Long> ids) {
        etagCache.save(response, "stations_feature");
    }

    private Long insertFeature(ContentValues contentValues) {
        return database.z("features", contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Observable<List<Station>> queryStationsForUnit(d_2 countryFilter, BusinessUnit businessUnit) {
        return queryStations(countryFilter, businessUnit);
    }

    private Observable<List<Station>> queryStations(d_2 countryFilter, BusinessUnit businessUnit) {
        return
                db.b_2.f(
                        countryFilter(businessUnit),
                        countryFilter).a()
                        .P(StationsDataManager::stationsQuery)
                        .G(this::queryStationsSql);
    }

    private static String stationsQuery(String condition) {
        return String.format("SELECT * FROM stations WHERE %s", condition);
    }

    private Observable<List<Station>> queryStationsSql(String condition) {
        return database.b("stations", condition)
                .R0(Station.MAPPER);
    }

    private Observable<List<Station>> queryStationsByUnit(d_2 countryFilter, BusinessUnit businessUnit) {
        return queryStations(countryFilter, businessUnit);
    }

    private void deleteStations(String whereClause) {
        database.d("stations", whereClause);
    }

    private void deleteFeatures(String whereClause) {
        database.d("features", whereClause);
    }

    private void deleteFeatureGroups(String whereClause) {
        database.d("featureGroups", whereClause);
    }

    private void insertFeatureState(ContentValues contentValues) {
        database.z("featureStates", contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void abortStationTransaction(BriteDatabase.g_2 transaction, Throwable e) {
        a_2.d(e);
        transaction.H0();
    }

    private static void abortFeatureGroupTransaction(BriteDatabase.g_2 transaction, Throwable e) {
        a_2.d(e);
        transaction.H0();
    }

    private void insertStationFeatures(ContentValues contentValues) {
        database.y("stationFeatures", contentValues);
    }

    private void insertFeatureGroupFeatures(ContentValues contentValues) {
        database.y("featureGroupFeatures", contentValues);
    }

    private static String featureGroupsSelectQuery(String condition) {
        return String.format("SELECT * FROM featureGroups WHERE %s", condition);
    }

    private static Boolean isNotEmpty(String condition) {
        return !StringUtils.isEmpty(condition);
    }

    private static List<FeatureGroup> sortServicesFirst(List<FeatureGroup> featureGroups) {
        // The comparator never returns 0 and does not look at b, so it only pulls service groups
        // to the front; the order among other groups is not stable.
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
        return database.b("stations", condition)
                .R0(Station.MAPPER);
    }

    private Observable<List<FeatureGroup>> loadFeatureGroups(String query) {
        return database.b("featureGroups", query)
                .R0(FeatureGroup.MAPPER)
                .G(this::loadFeaturesForGroups);
    }

    private Observable<List<FeatureGroup>> loadFeaturesForGroups(List<FeatureGroup> featureGroups) {
        return Observable.H(featureGroups)
                .G(this::loadFeatures)
                .M0();
    }

    private Observable loadFeatures(FeatureGroup featureGroup) {
        // The left join keeps features with no stored selection; their state columns come back
        // null.
        return database.b("features",
                // Features of the group, joined with their selection state
                "SELECT * FROM features LEFT JOIN featureStates ON features._id=featureStates.featureId " +
                        "WHERE _id IN ( " +
                        "SELECT featureId FROM featureGroupFeatures WHERE featureGroupId=?)",
                String.valueOf(featureGroup.getId())
        ).R0(Feature.MAPPER)
                .A0(1)
                .P(features ->
                        attachFeatures(featureGroup, features));
    }

    private static FeatureGroup attachFeatures(FeatureGroup featureGroup, List<Feature> features) {
        featureGroup.setFeatures(features);
        return featureGroup;
    }

    private ContentValues stationFeatureValues(Station station, Integer f) {
        return new c_2()
                .a(f)
                .b(station.getStationId())
                .c();
    }

    private Subscription syncStations(List<Station> newStations, final String countryCode) {
        // Old stations for the country are deleted first, then all new ones saved in the
        // transaction; it is marked successful and ended on completion, ended without success on
        // error.
        BriteDatabase.g_2 transaction = database.D();

        return Observable.M(e_2
                .d("countryCode", countryCode))
                .P(d_2::b)
                .y(this::deleteStations)
                .G(
                        whereClause ->
                                stationsOf(newStations, whereClause))
                .w(
                        transaction::r0)
                .u0(
                        this::saveStation,
                        e ->
                                abortStationTransaction(transaction, e),
                        () -> transaction.H0()
                );
    }

    private static Observable stationsOf(List<Station> newStations, String whereClause) {
        return Observable.H(newStations);
    }

    private static Observable fromList(List<FeatureGroup> newFeatureGroups, String whereClause) {
        return Observable.H(newFeatureGroups);
    }

    private Subscription syncFeatureGroups(List<FeatureGroup> newFeatureGroups, final String countryCode) {
        BriteDatabase.g_2 transaction = database.D();

        return Observable.M(e_2
                .d("countryCode", countryCode))
                .P(d_2::b)
                .y(this::deleteFeatureGroups)
                .G(
                        whereClause ->
                                fromList(newFeatureGroups, whereClause))
                .w(
                        transaction::r0)
                .u0(
                        this::saveFeatureGroup,
                        e ->
                                abortFeatureGroupTransaction(transaction, e),
                        () -> transaction.H0()
                );
    }

    private ContentValues featureGroupValues(FeatureGroup featureGroup, Integer f) {
        return new zs.b_2()
                .b(f)
                .a(featureGroup.getId())
                .c();
    }

    private void replaceFeatures(List<Long> validFeatureIds, String languageCode) {
        BriteDatabase.g_2 transaction = database.D();
        // Builds one condition from the valid ids and the language and deletes the matching
        // feature rows inside a transaction.
        Observable
                .H(validFeatureIds)
                .P(Object::toString)
                .e(StationsDataManager::idQuery, db.c_2::e)
                .d(d_2.class)
                .m0(e_2.d("languageCode", languageCode))
                .e(db.b_2::e, db.b_2::d)
                .P(d_2::b)
                .w(transaction::r0)
                .A(transaction::H0)
                .s0(this::deleteFeatures);
    }

    private static db.c_2 idQuery() {
        return db.c_2.d("_id");
    }

    private void saveStation(Station station) {
        database.z("stations", station.values(), SQLiteDatabase.CONFLICT_REPLACE);
        // Join rows are cleared before reinserting so features dropped from a station do not
        // linger.
        database.d("stationFeatures", "stationId=?", station.getStationId() + "");

        Observable.H(station.getFeatureIds())
                .P(f -> stationFeatureValues(station, f))
                .s0(this::insertStationFeatures);
    }

    private void saveFeatureGroup(FeatureGroup featureGroup) {
        database.z("featureGroups", featureGroup.values(), SQLiteDatabase.CONFLICT_REPLACE);
        // Same clear-then-insert rule as for stations, keyed by group id.
        database.d(
                "featureGroupFeatures",
                "featureGroupId=?",
                Integer.toString(featureGroup.getId()));

        Observable.H(featureGroup.getFeatureIds())
                .P(f -> featureGroupValues(featureGroup, f))
                .s0(this::insertFeatureGroupFeatures);
    }

    private d_2 countryFilter(BusinessUnit businessUnit) {
        return e_2.d("countryCode", businessUnit.getCountryCode());
    }
}
