package com.privitra.bluetoothmanager.datalayers.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds services for the ad server. Its address is the system property "adServer.baseUrl",
 * by default a server on this machine.
 */
public class RetrofitProvider {
    private static final String DEFAULT_AD_SERVER_URL = "http://127.0.0.1:8080/";

    public static <T> T createAdService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("adServer.baseUrl", DEFAULT_AD_SERVER_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
