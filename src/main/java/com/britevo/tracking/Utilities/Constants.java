/*
 * Shared constants and tunable settings for the tracking app: event codes, the server config type
 * names, Android request, notification and service ids, and the location settings. The non-final
 * location values start with the defaults below and are overwritten after login from server
 * configs. Location requests and route checks read them at the time they run.
 */
package com.britevo.tracking.Utilities;

public class Constants {
    public static final int EVENT_MAP_RESET = 0;
    public static final int EVENT_XMPP_CONNECTED = 2;
    public static final int EVENT_XMPP_CONNECT_ERROR = 4;

    public static final String CONFIG_TYPE_INACTIVITY_ALERT = "inactivity_alert_minutes";
    public static final String CONFIG_TYPE_UPDATE_AREA_METERS = "update_interval_meter";
    public static final String CONFIG_TYPE_UPDATE_INTERVAL_MILLISECONDS = "update_interval_miliseconds";
    public static final String CONFIG_TYPE_OFF_ROUTE_TOLERANCE = "off_route_tolerance_meters";

    /**
     * Mutable on purpose: Login.initConfig replaces this and the three values below with server
     * values before the app starts. Readers therefore see the server value only if they read it
     * after login.
     */
    public static long OFF_PATH_TOLERANCE = 100;
    public static long INACTIVITY_ALERT_MINUTES = 15;
    public static long SMALLEST_DISPLACEMENT_IN_METER = 10;
    public static long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    /**
     * Computed once, when the class is initialised, so it does not follow later changes. With the
     * default 1000 it is 500, and it stays 500 even if login sets the update interval to 4000.
     */
    public static long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    public static final String KEY_USERNAME = "username";

    public static final int REQUEST_CHECK_SETTINGS = 1;
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static final int NOTIFICATION_ID = 1;
    public static final int FOREGROUND_SERVICE_ID = 1;
    public static final int GPS_ENABLE_REQUEST = 0x1001;
}
