/*
 * Gson target for one route stop: its place in the order and the Stop holding its coordinates; a
 * missing orderInRoute reads as 0.
 */
package com.britevo.tracking.network.gson_pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoutePoint {
    @SerializedName("orderInRoute")
    @Expose
    private int orderInRoute;
    @SerializedName("startPoint")
    @Expose
    private Stop startPoint;

    public int getOrderInRoute() {
        return orderInRoute;
    }

    public Stop getStartPoint() {
        return startPoint;
    }
}
