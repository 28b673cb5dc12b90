/*
 * Receives ServiceHelper results untyped, plus the caller's operation id to tell requests apart.
 */
package com.britevo.tracking.network;

import retrofit2.Call;
import retrofit2.Response;

public interface ServiceHelperResponseCallback {
    void onResponse(Call call, Response response, int operationId);

    void onFailure(Call call, Throwable t, int operationId);
}
