/*
 * Gson target for the driver lookup: the licence number that tags each location report and the
 * nested User whose credentials log in to XMPP.
 */
package com.britevo.tracking.network.gson_pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Driver {
    @SerializedName("drivingLicenseNumber")
    @Expose
    private String drivingLicenseNumber;
    @SerializedName("user")
    @Expose
    private User user;

    public String getDrivingLicenseNumber() {
        return drivingLicenseNumber;
    }

    public User getUser() {
        return user;
    }
}
