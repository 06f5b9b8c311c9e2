/*
 * Retrofit service for the ad server: one GET on the ads path, with the app key sent as the appKey
 * query parameter.
 */
package com.privitra.bluetoothmanager.datalayers.retrofit;

import com.common.module.model.AdDataResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("ads")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);
}
