/*
 * Retrofit declarations for the member-account endpoints, each returning an RxJava 1 Observable.
 * Most wrap the body in a Response so callers can check the HTTP status before using it. The
 * card-unlink, agreement-confirm and agreement-delete calls emit Void instead.
 */
package com.belvarix.pelnotro.api.extra;

import com.belvarix.pelnotro.models.AddAgreementRequestModel;
import com.belvarix.pelnotro.models.AgreementDetails;
import com.belvarix.pelnotro.models.ExtraUser;
import com.belvarix.pelnotro.models.MonthlyPurchases;

import kotlin.Unit;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ExtraService {
    @GET("res/memberprofile")
    Observable<Response<ExtraUser>> getUserData();

    @GET("res/memberdatafull")
    Observable<Response<DashboardResponse>> getDashboard();

    @GET("res/purchasespermonth/{yearmonth}")
    Observable<Response<MonthlyPurchases>> getPurchases(@Path("yearmonth") String yearMonth);

    @GET("res/tierTransactions")
    Observable<Response<MonthlyPurchases>> getTiersPurchases();

    /**
     * Both flags travel as path segments, so the URL carries their text form; for example, email
     * on and SMS off gives res/updatecommprefs/true/false.
     */
    @POST("res/updatecommprefs/{emailEnabled}/{smsEnabled}")
    Observable<Response<Unit>> updateCommunicationPreferences(
            @Path("emailEnabled") boolean email,
            @Path("smsEnabled") boolean sms
    );

    @POST("res/loyaltycard/unlinkpaymentcard/{encryptedcardnumber}")
    Observable<Void> removePaymentCard(@Path("encryptedcardnumber") String cardNumber);

    @GET("res/getagreementcode/{code}")
    Observable<Response<AgreementDetails>> getAgreementCode(@Path("code") String injectorKey);

    /**
     * The request model is serialized as the request body by the converter configured on the
     * Retrofit instance.
     */
    @POST("res/agreementcode")
    Observable<Void> confirmAgreementAdding(@Body AddAgreementRequestModel request);

    @DELETE("res/partner/agreementcode")
    Observable<Void> removeAgreement();
}
