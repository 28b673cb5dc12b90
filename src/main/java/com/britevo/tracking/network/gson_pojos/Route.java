/*
 * Gson target for a driver's route: the ordered stops plus the legs kept as one string, which Gson
 * leaves undecoded, so it needs a second parse.
 */
package com.britevo.tracking.network.gson_pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route {
    @SerializedName("serializedLegList")
    @Expose
    private String serializedLegList;
    @SerializedName("routePoints")
    @Expose
    private List<RoutePoint> routePoints;

    public String getSerializedLegList() {
        return serializedLegList;
    }

    public List<RoutePoint> getRoutePoints() {
        return routePoints;
    }
}
