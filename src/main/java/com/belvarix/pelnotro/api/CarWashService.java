/*
 * Retrofit interface for wash points, each call emitting an RxJava Observable list: one filters by
 * country as a query parameter, the other picks a site by id in the path.
 */
package com.belvarix.pelnotro.api;

import com.belvarix.pelnotro.models.WashPoint;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CarWashService {

    @GET("carwash")
    Observable<List<WashPoint>> getWashPoints(@Query("country") String country);

    @GET("carwash/{siteId}")
    Observable<List<WashPoint>> getWashPoints(@Path("siteId") long siteId);

}
