// Stand-in for the direction library's Leg: a leg of a route in Google's Directions JSON.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Leg {
    @SerializedName("start_location")
    private Coordination startLocation;
    @SerializedName("end_location")
    private Coordination endLocation;
    @SerializedName("steps")
    private List<Step> stepList;

    public Coordination getStartLocation() {
        return startLocation;
    }

    public Coordination getEndLocation() {
        return endLocation;
    }

    public List<Step> getStepList() {
        return stepList;
    }
}
