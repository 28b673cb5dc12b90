/*
 * Exercises the map screen and FusedLocationService end to end. openMap signs in with remember-me
 * and follows the started intents to MapsActivity, startService creates the service from the
 * intent the map recorded, and drive feeds GPS fixes through the shadow LocationManager.
 * Assertions read the map's markers, polylines and camera, on-screen labels, toasts, and the
 * messages a second XMPP client receives as the tracking account. closeMap destroys the service so
 * its connection and subscriptions do not leak into the next test.
 */
package com.britevo.tracking;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.britevo.tracking.Services.FusedLocationService;
import com.britevo.tracking.Utilities.PreferencesManager;
import com.britevo.tracking.activities.Login;
import com.britevo.tracking.activities.MapsActivity;
import com.britevo.tracking.network.gson_pojos.non_db.LocationStatus;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Sign-in to the map and its tracking service, against the stand-in API server and prosody.
public class TrackingTest extends AppFixture {
    private ActivityController<MapsActivity> maps;
    private ServiceController<FusedLocationService> service;
    /**
     * Set by getMapAsync; null until the fragment hands the map over.
     */
    private GoogleMap map;
    /**
     * Fix timestamp in ms; starts at 0 and grows by 10 s with every drive call.
     */
    private long time;

    private void openMap(String username, String password) throws Exception {
        // the battery state that a phone always broadcasts
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        Login login = signIn(username, password, true);
        // The map intent comes from the intermediate step, which starts it while being set up.
        maps = Robolectric.buildActivity(MapsActivity.class, started(
                Robolectric.buildActivity(com.britevo.tracking.call.sinch.Login.class, nextStarted(login)).setup().get())).setup();
    }

    // Robolectric only records the service that the map starts
    private void startService() {
        // create() runs only onCreate, which connects to XMPP and requests location updates.
        service = Robolectric.buildService(FusedLocationService.class, shadowOf(maps.get()).getNextStartedService()).create();
    }

    private void awaitRoute() throws Exception {
        SupportMapFragment fragment = (SupportMapFragment) maps.get().getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(googleMap -> map = googleMap);
        // A set camera means the route has been drawn and framed.
        waitFor(() -> map != null && map.camera != null);
    }

    @After
    public void closeMap() {
        // Destroying runs onDestroy, closing the XMPP connection and the EventBus registration.
        if (service != null) service.destroy();
        maps.pause();
    }

    private void drive(double latitude, double longitude, float metersPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(metersPerSecond);
        // 10 s per fix; the elapsed-realtime nanos are the same ms × 1,000,000.
        location.setTime(time += 10000);
        location.setElapsedRealtimeNanos(time * 1000000);
        shadowOf((LocationManager) maps.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling delivers the fix to listeners on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) maps.get().findViewById(id)).getText().toString();
    }

    @Test
    public void mapDrawsTheRouteShowsEachPositionAndClearsOnArrival() throws Exception {
        openMap("driver1", "secret1");
        startService();
        awaitRoute();
        // Three route stops become three markers; the third sits at latitude 52.527, where the
        // drive below ends.
        assertEquals(3, map.markers.size());
        assertEquals(52.527, map.markers.get(2).getPosition().latitude, 1e-9);
        assertEquals(2, map.polylines.size());
        assertEquals(52.52, map.camera.target.latitude, 1e-9);
        assertEquals(13.405, map.camera.target.longitude, 1e-9);

        drive(52.5215, 13.409, 10);
        // 10 m/s × 3.6 = 36 km/h, shown without decimals.
        assertEquals("36", text(R.id.tvSpeed));
        assertEquals("Yes", text(R.id.tvOnPath));
        // This fix lies far enough from the route to flip the label.
        drive(52.5300, 13.3900, 5);
        assertEquals("No", text(R.id.tvOnPath));

        // Arriving at the third stop trips the service's arrival check, and the reset clears the
        // map from another thread, hence the wait.
        drive(52.5270, 13.4200, 0);
        waitFor(() -> map.markers.isEmpty() && map.polylines.isEmpty());
    }

    @Test
    public void withTheGpsOffTheMapOffersTheSettingsAndDrawsTheRouteOnceLocationIsPermitted() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // With GPS off and permission denied, the map must ask for permission and open location
        // settings.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openMap("driver1", "secret1");
        waitFor(() -> shadowOf(maps.get()).getLastRequestedPermission() != null);
        Intent settings;
        // Skips other started intents until the settings screen turns up.
        do settings = shadowOf(maps.get()).getNextStartedActivity();
        while (!Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(settings.getAction()));

        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Replays the permission result as granted, with the request code the map used.
        maps.get().onRequestPermissionsResult(shadowOf(maps.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitRoute();
        // The route is drawn once permission arrives.
        assertEquals(2, map.polylines.size());
    }

    @Test
    public void serviceReportsEachPositionToTheTrackingAccount() throws Exception {
        // Logs in as the tracking account first, so it is online before reports are sent.
        XMPPTCPConnection tracker = connectXmpp("tracking", "tracking1");
        List<String> received = new CopyOnWriteArrayList<>();
        // The listener runs on a Smack thread, so a thread-safe list collects the bodies.
        ChatManager.getInstanceFor(tracker).addIncomingListener((from, message, chat) -> received.add(message.getBody()));
        try {
            openMap("driver1", "secret1");
            startService();
            awaitRoute();
            // The service must be in the foreground once created.
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

            drive(52.5225, 13.4117, 10);
            waitFor(() -> received.stream().anyMatch(body -> body.contains("52.5225")));
            // Decodes the newest message as the app's LocationStatus.
            LocationStatus status = new Gson().fromJson(received.get(received.size() - 1), LocationStatus.class);
            assertEquals("DL-1001", status.getLicenseNumber());
            assertEquals(13.4117, status.getLongitude(), 1e-9);
            assertTrue(status.getOnPath());
            // Battery from the 40-of-50 broadcast sent in openMap.
            assertEquals(80, status.getBatteryPercentage(), 1e-6);
        } finally {
            // Disconnects even when an assertion fails.
            tracker.disconnect();
        }
    }

    @Test
    public void xmppFailureLogsOut() throws Exception {
        openMap("driver1", "secret1");
        // Changed after sign-in but before the service starts, so only the XMPP login fails.
        MyApplication.currentDriver.getUser().setPassword("wrong");
        startService();
        awaitToast("An error occured while initializing the app");
        assertEquals(Login.class.getName(), nextStarted(maps.get()).getComponent().getClassName());
        assertTrue(maps.get().isFinishing());
        // The default passed here is true, so the check passes only if false was stored.
        assertFalse(PreferencesManager.getInstance().fetchBoolean(maps.get(), PreferencesManager.KEY.AUTO_LOGIN, true));
    }

    @Test
    public void driverWithoutARouteIsToldSo() throws Exception {
        // A seeded driver with no route assigned.
        openMap("driver2", "secret3");
        startService();
        awaitToast("Route not assigned!");
    }

    @Test
    public void lostSessionReturnsToSignIn() throws Exception {
        openMap("driver1", "secret1");
        startService();
        // Cleared after the service started; the app must notice and send the user back to
        // sign-in.
        MyApplication.currentDriver = null;
        awaitToast("Session expired!");
        assertEquals(Login.class.getName(), nextStarted(maps.get()).getComponent().getClassName());
    }
}
