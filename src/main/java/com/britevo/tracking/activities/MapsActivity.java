/*
 * Shows the driver's assigned route on a map, with live speed and on-path status from location
 * updates posted on EventBus. When GPS is on and FusedLocationService is not yet running, onCreate
 * starts the service and defers init until an EVENT_XMPP_CONNECTED event arrives; otherwise init
 * runs at once. init requests the map, and onMapReady fetches the route as operation 0.
 * onRouteSuccess sorts the route points and hands the first one to initMap. initMap checks
 * permission and then calls drawRoute, which draws the legs and publishes their polyline points
 * and the destination through MyApplication statics. gMap, mMap, routeToFollow and routeOrigin
 * carry state between these asynchronous callbacks.
 */
package com.britevo.tracking.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.britevo.tracking.MyApplication;
import com.britevo.tracking.R;
import com.britevo.tracking.Services.FusedLocationService;
import com.britevo.tracking.Utilities.Constants;
import com.britevo.tracking.Utilities.HelperUtilities;
import com.britevo.tracking.Utilities.PreferencesManager;
import com.britevo.tracking.models.LocationModel;
import com.britevo.tracking.network.ServiceHelper;
import com.britevo.tracking.network.ServiceHelperResponseCallback;
import com.britevo.tracking.network.gson_pojos.Route;
import com.britevo.tracking.network.gson_pojos.RoutePoint;
import com.britevo.tracking.ui.dialogs.ProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, ServiceHelperResponseCallback {

    private static final String TAG = MapsActivity.class.getSimpleName();

    /**
     * Set only in onMapReady; its null check there makes the route fetch happen once per activity
     * instance even if the map callback repeats.
     */
    private GoogleMap gMap;

    /**
     * The map used for drawing, assigned in initMap; onRequestPermissionsResult passes it back
     * into initMap after the permission prompt.
     */
    private GoogleMap mMap;

    private ProgressDialog progressDialog;

    private DatabaseReference metadatabaseReference;

    /**
     * Filled from the route response and set to null by EVENT_MAP_RESET; drawRoute reads its
     * serialized leg list.
     */
    Route routeToFollow;

    /**
     * Saved only when initMap has to prompt for permission, so drawing can resume from the same
     * origin once permission is granted.
     */
    private LatLng routeOrigin;

    //region GoogleFusedLocation

    private LocationRequest mLocationRequest;

    private LocationSettingsRequest mLocationSettingsRequest;

    private SettingsClient mSettingsClient;

    private TextView tvSpeed, tvOnPath;

    private float speedValue;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Stored in an app-wide static so other components can share this LocationManager.
        MyApplication.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        progressDialog = new ProgressDialog(this);
        // With GPS on and no service running, the service is started and onCreate returns early,
        // leaving the dialog showing until the connected event triggers init. If the service
        // already runs, init is called directly.
        if(MyApplication.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            if (!HelperUtilities.getInstance().isServiceRunning(FusedLocationService.class, this)) {
                progressDialog.show();
                startService(new Intent(this, FusedLocationService.class));
                return;
            }
        }
        // no connection event will come: load the map now, and the settings check offers to turn on the GPS
        init();
    }

    private void init(){
        // Dismisses the dialog shown by onCreate on the deferred path; on the direct path it was
        // never shown.
        progressDialog.dismiss();

        tvSpeed = findViewById(R.id.tvSpeed);
        tvOnPath = findViewById(R.id.tvOnPath);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady.
        mapFragment.getMapAsync(this);

        mSettingsClient = LocationServices.getSettingsClient(this);

        // Create LocationRequest object
        mLocationRequest = HelperUtilities.getInstance().createLocationRequest();

        // Must come after createLocationRequest, because the settings request is built from
        // mLocationRequest.
        buildLocationSettingsRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only between onResume and onPause, so connection, reset and location
        // events reach this activity only while it is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without a current driver there is no licence number to fetch a route with, so the user
        // is sent back to Login.
        if (MyApplication.currentDriver == null) {
            Toast.makeText(MapsActivity.this, "Session expired!", Toast.LENGTH_LONG).show();
            startActivity(new Intent(MapsActivity.this, Login.class));
            finish();
            return;
        }

        if (gMap == null) {
            gMap = googleMap;
            // Replaces the dialog created in onCreate; operation id 0 below is how onResponse and
            // onFailure recognise the route fetch.
            progressDialog = new ProgressDialog(this);
            progressDialog.show(getString(R.string.please_wait));
            ServiceHelper.getInstance().fetchRoute(MyApplication.currentDriver.getDrivingLicenseNumber(), this, 0);
        }
    }

    private void initMap(GoogleMap googleMap, LatLng latLng) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        // check permission
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // We don't have permission so prompt the user
            routeOrigin = latLng;
            requestPermissions();
        } else {
            // setMyLocationEnabled needs a location permission, which is why it sits in the
            // granted branch.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);

            // draw route
            drawRoute(latLng);
        }
    }


    private void drawRoute(LatLng latLng){
        List<Leg> legs = HelperUtilities.getInstance().deserializeLegs(routeToFollow.getSerializedLegList());
        List<LatLng> latLngList = new ArrayList<>();

        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            // A marker goes at each leg's start, plus one at the last leg's end, so 3 legs give 4
            // markers.
            mMap.addMarker(new MarkerOptions().position(leg.getStartLocation().getCoordination()));
            if(i == legs.size() - 1)
                mMap.addMarker(new MarkerOptions().position(leg.getEndLocation().getCoordination()));

            // Each leg's steps become a list of polyline options, drawn with widths 5 and 3 in red
            // and blue.
            ArrayList<PolylineOptions> polylineOptions = DirectionConverter.createTransitPolyline(this, leg.getStepList(), 5, Color.RED, 3, Color.BLUE);
            for (PolylineOptions polylineOption : polylineOptions)
                mMap.addPolyline(polylineOption);

            // Points are appended in leg order, so the combined list follows the route from start
            // to finish.
            for (PolylineOptions line : polylineOptions)
                latLngList.addAll(line.getPoints());
        }
        // Replaces any previously published list with this route's points.
        MyApplication.latLngList = latLngList;

        // Despite the name, this centres on the origin at zoom 15 rather than fitting the whole
        // route.
        setCameraWithCoordinationBounds(latLng);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Integer eventCode){
        // Codes other than the three handled here are ignored.
        switch (eventCode){
            case Constants.EVENT_XMPP_CONNECTED:
                init();
                break;
            case Constants.EVENT_MAP_RESET:
                // clear
                routeToFollow = null;
                // Removes every marker and polyline; MyApplication.latLngList and
                // destinationLatLng keep their previous values.
                mMap.clear();
                break;
            case Constants.EVENT_XMPP_CONNECT_ERROR:
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Passing null works because logout ignores its View argument; it clears the saved
                // credentials and returns to Login.
                logout(null);
                Toast.makeText(MapsActivity.this, "An error occured while initializing the app", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUpdate(LocationModel model){
        speedValue = model.getSpeed();
        // Shows at most two decimals, for example 7.5 as "7.5" and 3.0 as "3".
        tvSpeed.setText(new DecimalFormat("#.##").format(speedValue));

        if(model.isOnPath()){
            tvOnPath.setTextColor(getColor(R.color.DarkGreen));
            tvOnPath.setText("Yes");
        }
        else{
            tvOnPath.setTextColor(getColor(R.color.DarkRed));
            tvOnPath.setText("No");
        }
    }

    @Override
    protected void onDestroy() {

        // The service is stopped only when this activity is destroyed, tying its lifetime to the
        // map screen.
        if(HelperUtilities.getInstance().isServiceRunning(FusedLocationService.class, this))
            stopService(new Intent(this, FusedLocationService.class));

        super.onDestroy();
    }

    /**
     * Prompts the user for permission to use the device location.
     */
    private void requestPermissions() {
        Log.i(TAG, "Requesting permission");
        // Request permission. It's possible this can be auto answered if device policy
        // sets the permission in a given state or the user denied the permission
        // previously and checked "Never ask again".
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                Constants.REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes drawing only when the first result is a grant; after a denial the map stays
        // without a route.
        if (requestCode == Constants.REQUEST_PERMISSIONS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            initMap(mMap, routeOrigin);
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();

        // The check runs asynchronously, and both listeners are bound to this activity's
        // lifecycle.
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The platform shows a dialog that lets the user turn on the required
                            // location settings.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(MapsActivity.this, Constants.REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            // Any status code other than these two is neither logged nor shown.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);
                                Toast.makeText(MapsActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void setCameraWithCoordinationBounds(LatLng latLng) {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
    }

    /**
     * Clears the saved username and password and turns off auto login, so Login will not sign in
     * again automatically.
     */
    public void logout(View v){
        Intent intent = new Intent(MapsActivity.this, Login.class);

        PreferencesManager.getInstance().save(MapsActivity.this, PreferencesManager.KEY.USERNAME, null);
        PreferencesManager.getInstance().save(MapsActivity.this, PreferencesManager.KEY.PASSWORD, null);
        PreferencesManager.getInstance().save(MapsActivity.this, PreferencesManager.KEY.AUTO_LOGIN, false);

        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(Call call, Response response, int operationId) {
        // Only the route fetch (operation 0) is handled.
        if(operationId == 0)
            onRouteSuccess(response);
    }

    private void onRouteSuccess(Response response){
        progressDialog.dismiss();
        // The body is null for a non-success response, which is reported the same way as an
        // unassigned route.
        routeToFollow = (Route) response.body();

        if(routeToFollow == null || routeToFollow.getSerializedLegList() == null) {
            Toast.makeText(MapsActivity.this, "Route not assigned!", Toast.LENGTH_LONG).show();
            return;
        }

        List<LatLng> routePoints = new ArrayList<>();

        List<RoutePoint> points = routeToFollow.getRoutePoints();

        // Sorting with routePointComparator makes index 0 the origin and the last index the
        // destination.
        Collections.sort(points, HelperUtilities.routePointComparator);

        for (RoutePoint point: points) {
            // Coordinates arrive as strings; a value that does not parse makes Double.valueOf
            // throw NumberFormatException.
            routePoints.add(new LatLng(Double.valueOf(point.getStartPoint().getLatitude()), Double.valueOf(point.getStartPoint().getLongitude())));
        }

        // set the origin of the route
        initMap(gMap, routePoints.get(0));

        // At least one point is expected; with 4 sorted points, index 3 becomes the destination.
        MyApplication.destinationLatLng = routePoints.get(routePoints.size() - 1);
    }

    @Override
    public void onFailure(Call call, Throwable t, int operationId) {
        // The dialog is dismissed here as well, so a failed fetch does not leave the screen
        // blocked.
        if(operationId == 0) {
            progressDialog.dismiss();
            Toast.makeText(MapsActivity.this, "Failed to download the route", Toast.LENGTH_LONG).show();
        }
    }

}
