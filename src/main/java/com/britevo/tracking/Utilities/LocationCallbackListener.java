/*
 * Receives fused location results and turns each latest fix into a LocationModel posted on the
 * default EventBus. It keeps the previous fix so it can replace the bearing with the direction
 * travelled since that fix. When MyApplication.latLngList holds a route, it also marks whether the
 * fix lies within Constants.OFF_PATH_TOLERANCE of the route. It adds speed in km/h and the current
 * battery level from HelperUtilities.
 */
package com.britevo.tracking.Utilities;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.britevo.tracking.MyApplication;
import com.britevo.tracking.models.LocationModel;

import org.greenrobot.eventbus.EventBus;

public class LocationCallbackListener extends LocationCallback {
    private Context context;
    private Location currentLocation;
    private Location lastKnownLocation;

    public LocationCallbackListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        currentLocation = locationResult.getLastLocation();
        // The first fix keeps whatever bearing the provider reported. Later fixes get the bearing
        // from the previous fix to this one.
        if (lastKnownLocation != null) {
            currentLocation.setBearing(lastKnownLocation.bearingTo(currentLocation));
        }
        lastKnownLocation = currentLocation;

        LocationModel locationModel = new LocationModel();
        locationModel.setLatitude(currentLocation.getLatitude());
        locationModel.setLongitude(currentLocation.getLongitude());
        locationModel.setAccuracy(currentLocation.getAccuracy());
        // With no route loaded, onPath is left at the model's default.
        if (MyApplication.latLngList != null) {
            if (PolyUtil.isLocationOnPath(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    MyApplication.latLngList, true, Constants.OFF_PATH_TOLERANCE)) {
                locationModel.setOnPath(true);
            } else {
                locationModel.setOnPath(false);
            }
        }
        locationModel.setTime(currentLocation.getTime());
        // Converts m/s to km/h (× 3.6), so 10 m/s becomes 36 km/h.
        locationModel.setSpeed((currentLocation.getSpeed() * 18) / 5); //in km/h
        locationModel.setPower(HelperUtilities.getInstance().getBatteryLevel(context));
        locationModel.setBearing(currentLocation.getBearing());
        locationModel.setLocation(currentLocation);

        EventBus.getDefault().post(locationModel);
    }


}
