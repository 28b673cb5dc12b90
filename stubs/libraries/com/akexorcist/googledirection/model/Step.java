// Stand-in for the direction library's Step: a step of a leg, with its encoded polyline, in Google's Directions JSON.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

public class Step {
    @SerializedName("travel_mode")
    private String travelMode;
    @SerializedName("polyline")
    private RoutePolyline polyline;

    public String getTravelMode() {
        return travelMode;
    }

    public RoutePolyline getPolyline() {
        return polyline;
    }
}
