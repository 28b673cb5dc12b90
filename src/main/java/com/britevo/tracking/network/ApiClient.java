/*
 * Builds one shared Retrofit instance on first use, with Gson for bodies and main-thread delivery
 * of callbacks. Retrofit requires the base URL to end in a slash, so a tracking.api.url value must
 * keep it.
 */
package com.britevo.tracking.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    // Setting: the tracking API's base URL
    private static final String BASE_URL = System.getProperty("tracking.api.url", "http://127.0.0.1:8080/");
    /**
     * Null until the first getClient call; synchronized keeps two threads from building two
     * instances.
     */
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // the activities touch their views in the callbacks
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
