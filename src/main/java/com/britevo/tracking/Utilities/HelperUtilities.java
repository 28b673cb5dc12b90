/*
 * Shared helpers for the tracking app. It checks Play Services and running services, builds the
 * location request from the current Constants values, and reads the battery level from the sticky
 * battery broadcast. It also converts direction legs to and from JSON with Gson and gives a quick
 * proximity test between two coordinates. The instance methods go through a single eagerly created
 * instance, while the comparator and arePointsNear are static.
 */
package com.britevo.tracking.Utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.akexorcist.googledirection.model.Leg;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.britevo.tracking.network.gson_pojos.RoutePoint;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.List;

public class HelperUtilities {

    /**
     * Sorts route points in ascending order of their position in the route, for example orders 3,
     * 1, 2 become 1, 2, 3.
     */
    public static Comparator<RoutePoint> routePointComparator = new Comparator<RoutePoint>() {
        @Override
        public int compare(RoutePoint routePoint, RoutePoint t1) {
            return routePoint.getOrderInRoute() - t1.getOrderInRoute();
        }
    };
    private static final HelperUtilities ourInstance = new HelperUtilities();

    public static synchronized HelperUtilities getInstance() {
        return ourInstance;
    }

    private HelperUtilities() {
    }

    /**
     * Returns true only on SUCCESS. On any other status it returns false, and it shows the Play
     * Services error dialog only when the user can resolve the error.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Finds the service by comparing fully qualified class names against every running service the
     * ActivityManager reports. It returns false if none match.
     */
    public boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // The request that both the map's settings check and the tracking service's updates are made with
    public LocationRequest createLocationRequest() {
        // Reads the Constants values when called, so a request built after login uses the server
        // config. The fastest interval is the one fixed when Constants was initialised.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(Constants.UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(Constants.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setSmallestDisplacement(Constants.SMALLEST_DISPLACEMENT_IN_METER);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    public float getBatteryLevel(Context context) {
        // Passing a null receiver only reads the sticky ACTION_BATTERY_CHANGED intent and
        // registers nothing.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPct;
        // Returns a percentage, or -1 when either extra is missing. For example, level 45 and
        // scale 200 give 45 / 200 × 100 = 22.5.
        if (level != -1 && scale != -1) {
            batteryPct = level / (float) scale * 100;
        } else {
            batteryPct = -1;
        }
        return batteryPct;
    }

    public String serializeLegs(List<Leg> legs) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson writes and reads Leg objects
        // rather than untyped maps. deserializeLegs uses the same type, so the two methods
        // round-trip.
        Type type = new TypeToken<List<Leg>>() {
        }.getType();
        return gson.toJson(legs, type);
    }

    public List<Leg> deserializeLegs(String legs) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Leg>>() {
        }.getType();
        return gson.fromJson(legs, type);
    }

    /**
     * Flat-earth approximation with 111 km per degree of latitude, shrunk by cos(latitude) for
     * longitude, so distance is in kilometres. At the equator, points 0.005° of latitude apart are
     * 0.555 km apart and count as near when distance ≥ 0.555.
     */
    public static boolean arePointsNear(LatLng checkPoint, LatLng centerPoint, float distance) {
        double ky = 111;
        double kx = Math.cos(Math.PI * centerPoint.latitude / 180) * ky;
        double dx = Math.abs(centerPoint.longitude - checkPoint.longitude) * kx;
        double dy = Math.abs(centerPoint.latitude - checkPoint.latitude) * ky;
        return Math.sqrt(dx * dx + dy * dy) <= distance;
    }
}
