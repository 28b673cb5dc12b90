// Stand-in for the direction library's RoutePolyline: an encoded polyline in Google's Directions JSON.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

public class RoutePolyline {
    @SerializedName("points")
    private String rawPolyline;

    public String getRawPolyline() {
        return rawPolyline;
    }
}
