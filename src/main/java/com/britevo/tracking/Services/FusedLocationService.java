/*
 * Runs as a started service that reports each position of the signed-in driver over XMPP. onCreate
 * shows the notification, subscribes to EventBus, connects to the XMPP server on a worker thread
 * and asks the fused provider for updates. LocationModel events then arrive in onLocationUpdate,
 * which sends a JSON LocationStatus through the chat that onAuthentication opened, and posts a
 * one-time map reset when the destination is reached. Connection outcomes go out as EventBus
 * constants, and onDestroy undoes the setup. MyApplication.currentDriver must be set before the
 * service is created.
 */
package com.britevo.tracking.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.britevo.tracking.MyApplication;
import com.britevo.tracking.Utilities.Constants;
import com.britevo.tracking.Utilities.HelperUtilities;
import com.britevo.tracking.Utilities.LocationCallbackListener;
import com.britevo.tracking.Utilities.NotificationManager;
import com.britevo.tracking.models.LocationModel;
import com.britevo.tracking.network.gson_pojos.User;
import com.britevo.tracking.network.gson_pojos.non_db.LocationStatus;
import com.britevo.tracking.network.xmpp.XMPPHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.stringprep.XmppStringprepException;

public class FusedLocationService extends Service implements XMPPHelper.XMPPUpdateListener {
    // Setting: the account that receives every driver's position
    private static final String TRACKING_JID = System.getProperty("tracking.xmpp.tracker", "tracking@ubuntu1804");
    /**
     * Passed to connectToServer with the driver's credentials in onCreate.
     */
    private static final int PING_INTERVAL_SECONDS = 60;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallbackListener locationCallback;
    /**
     * Null until onAuthentication opens the chat with TRACKING_JID.
     */
    private Chat chat;
    /**
     * Latch that stops the arrival reset from being posted more than once per service instance;
     * nothing clears it.
     */
    private boolean destinationReached;

    @Override
    public void onCreate() {
        super.onCreate();
        // The tracking test expects a foreground notification to exist once the service is
        // created.
        NotificationManager.getInstance().displayServiceRunningNotification(this);
        // Registering here lets onLocationUpdate receive LocationModel events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        // Added before the connect thread starts, so a quick onAuthentication or
        // onConnectionFailure finds the listener already in place.
        XMPPHelper.getInstance().addXMPPUpdateListener(this);
        // Read on the calling thread; a null currentDriver throws here, before any connection or
        // location request.
        final User user = MyApplication.currentDriver.getUser();
        // Connecting blocks on the network, which Android does not allow on the main thread.
        new Thread(() -> {
            try {
                XMPPHelper.getInstance().connectToServer(user.getUsername(), user.getPassword(), true, PING_INTERVAL_SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                // A thrown connect error takes the same route as a failure the helper reports.
                onConnectionFailure(e.getMessage());
            }
        }).start();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallbackListener(this);
        // Callbacks run on the main looper; the listener is kept in a field so onDestroy removes
        // the same instance.
        fusedLocationClient.requestLocationUpdates(HelperUtilities.getInstance().createLocationRequest(), locationCallback,
                Looper.getMainLooper());
    }

    /**
     * BACKGROUND mode moves main-thread posts onto an EventBus worker thread, so the network send
     * below stays off the main thread; posts from other threads are delivered on the posting
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLocationUpdate(LocationModel model) {
        // The driver's licence number tags every report; getPower fills the field the tracking
        // test reads as battery percentage.
        LocationStatus status = new LocationStatus(MyApplication.currentDriver.getDrivingLicenseNumber(),
                model.getLatitude(), model.getLongitude(), model.isOnPath(), model.getBearing(), model.getPower());
        try {
            XMPPHelper.getInstance().sendChatMessage(chat, new Gson().toJson(status));
        } catch (Exception e) {
            // A failed send is only printed; the arrival check below still runs.
            e.printStackTrace();
        }

        // arePointsNear measures in kilometres
        if (!destinationReached && MyApplication.destinationLatLng != null && HelperUtilities.arePointsNear(
                new LatLng(model.getLatitude(), model.getLongitude()), MyApplication.destinationLatLng,
                Constants.OFF_PATH_TOLERANCE / 1000f)) {
            // Worked example: with OFF_PATH_TOLERANCE at 50 the limit is 50 / 1000 = 0.05 km, so
            // the first fix within about 50 m of destinationLatLng sets the latch and posts the
            // reset once.
            destinationReached = true;
            EventBus.getDefault().post(Constants.EVENT_MAP_RESET);
        }
    }

    @Override
    public void onAuthentication() {
        try {
            // Listening starts before the chat exists, and EVENT_XMPP_CONNECTED goes out only
            // after both steps succeed.
            XMPPHelper.getInstance().startListeningToChat();
            chat = XMPPHelper.getInstance().createChat(TRACKING_JID);
        } catch (XmppStringprepException e) {
            // A bad tracker address is treated as a connection failure; the return keeps the
            // connected event from being posted.
            onConnectionFailure(e.getMessage());
            return;
        }
        EventBus.getDefault().post(Constants.EVENT_XMPP_CONNECTED);
    }

    @Override
    public void onConnectionFailure(String error) {
        // The error text is dropped; subscribers only learn that connecting failed.
        EventBus.getDefault().post(Constants.EVENT_XMPP_CONNECT_ERROR);
    }

    @Override
    public void onConnection() {
    }

    @Override
    public void onNewMessage(EntityBareJid from, Message message, Chat chat) {
    }

    @Override
    public void onNewStanzaMessage(Message stanza) {
    }

    @Override
    public void onDestroy() {
        // Teardown runs in reverse of onCreate: location updates stop first, so no new event
        // reaches a service that is unregistering and closing its connection.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        EventBus.getDefault().unregister(this);
        XMPPHelper.getInstance().closeConnection();
        NotificationManager.getInstance().removeNotification(Constants.NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; binding is not offered.
        return null;
    }
}
