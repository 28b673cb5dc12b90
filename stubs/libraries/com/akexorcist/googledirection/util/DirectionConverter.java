// Stand-in for the direction library's DirectionConverter: each step's polyline, decoded with android-maps-utils.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

public class DirectionConverter {
    /**
     * Context is unused here, so widths stay unconverted; the library turns dp into pixels with
     * it.
     */
    public static ArrayList<PolylineOptions> createTransitPolyline(Context context, List<Step> stepList, int transitWidth,
                                                                   int transitColor, int walkingWidth, int walkingColor) {
        ArrayList<PolylineOptions> polylines = new ArrayList<>();
        for (Step step : stepList) {
            boolean walking = "WALKING".equals(step.getTravelMode());
            polylines.add(new PolylineOptions()
                    .addAll(PolyUtil.decode(step.getPolyline().getRawPolyline()))
                    .width(walking ? walkingWidth : transitWidth)
                    .color(walking ? walkingColor : transitColor));
        }
        return polylines;
    }
}
