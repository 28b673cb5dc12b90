/*
 * Declares the tracking API's REST endpoints for Retrofit, each returning a Call that callers
 * enqueue or execute. Paths are relative to ApiClient's base URL, and @Path values are
 * percent-encoded into the URL.
 */
package com.britevo.tracking.network;

import com.britevo.tracking.network.gson_pojos.AccountInviteCode;
import com.britevo.tracking.network.gson_pojos.Config;
import com.britevo.tracking.network.gson_pojos.Driver;
import com.britevo.tracking.network.gson_pojos.Route;
import com.britevo.tracking.network.gson_pojos.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiInterface {
    @GET("users/username/{username}")
    Call<User> getUserByUsername(@Path("username") String username);

    @GET("users/email/{emailAddress}")
    Call<User> getUserByEmailAddress(@Path("emailAddress") String emailAddress);

    @POST("users")
    Call<User> createUser(@Body User user);

    /**
     * POST without a body; the address in the path is the whole request.
     */
    @POST("users/reset/{emailAddress}")
    Call<User> sendPasswordResetRequest(@Path("emailAddress") String emailAddress);

    @GET("invites/email/{emailAddress}")
    Call<AccountInviteCode> getInvite(@Path("emailAddress") String emailAddress);

    @GET("drivers/username/{username}")
    Call<Driver> getDriverByUsername(@Path("username") String username);

    /**
     * Returns every config entry in one list.
     */
    @GET("configs")
    Call<List<Config>> getAllConfigs();

    /**
     * Routes are looked up by licence number, not by username.
     */
    @GET("routes/driver/{licenseNumber}")
    Call<Route> getRouteByLicenseNumber(@Path("licenseNumber") String licenseNumber);
}
