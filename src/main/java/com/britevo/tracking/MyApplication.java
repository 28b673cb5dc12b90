/*
 * Holds process-wide static state shared by screens and the tracking service; FusedLocationService
 * reads currentDriver and destinationLatLng, which stay null until assigned.
 */
package com.britevo.tracking;

import android.app.Application;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.britevo.tracking.network.gson_pojos.Driver;

import java.util.List;

public class MyApplication extends Application {
    public static Driver currentDriver;
    public static LocationManager locationManager;
    public static List<LatLng> latLngList;
    public static LatLng destinationLatLng;
}
