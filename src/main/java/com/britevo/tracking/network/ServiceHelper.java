/*
 * Eager singleton that wraps route fetches so one shared ServiceHelperResponseCallback can tell,
 * through an operation id, which request finished.
 */
package com.britevo.tracking.network;

import com.britevo.tracking.network.gson_pojos.Route;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceHelper {
    private static final ServiceHelper instance = new ServiceHelper();

    private ServiceHelper() {
    }

    public static ServiceHelper getInstance() {
        return instance;
    }

    /**
     * Returns at once; the callback fires later on the main thread, via ApiClient's executor, with
     * operationId passed back unchanged.
     */
    public void fetchRoute(String licenseNumber, final ServiceHelperResponseCallback callback, final int operationId) {
        ApiClient.getClient().create(ApiInterface.class).getRouteByLicenseNumber(licenseNumber).enqueue(new Callback<Route>() {
            @Override
            public void onResponse(Call<Route> call, Response<Route> response) {
                callback.onResponse(call, response, operationId);
            }

            @Override
            public void onFailure(Call<Route> call, Throwable t) {
                callback.onFailure(call, t, operationId);
            }
        });
    }
}
