/*
 * Gson target for the invite lookup; only the code field is read.
 */
package com.britevo.tracking.network.gson_pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountInviteCode {
    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
