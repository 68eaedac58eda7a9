/*
 * Retrofit endpoints for stations, feature groups and features, keyed by country or language code.
 * Each emits the full Response rather than only the body, so callers can read status and headers,
 * as EtagCache.save does with the ETag.
 */
package com.belvarix.pelnotro.api;

import com.belvarix.pelnotro.models.Feature;
import com.belvarix.pelnotro.models.FeatureGroup;
import com.belvarix.pelnotro.models.stations.Station;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface StationsService {

    @GET("stations/{countryCode}")
    Observable<Response<List<Station>>> getStations(@Path("countryCode") String countryCode);

    @GET("stations/features/groups/{countryCode}")
    Observable<Response<List<FeatureGroup>>> getFeatureGroups(@Path("countryCode") String countryCode);

    @GET("stations/features/{languageCode}")
    Observable<Response<List<Feature>>> getStationFeatures(@Path("languageCode") String languageCode);
}
