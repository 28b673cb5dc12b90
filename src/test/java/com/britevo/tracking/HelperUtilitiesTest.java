/*
 * Unit checks for HelperUtilities: the unit of the distance limit, the leg JSON round trip, and
 * battery percentage read from the sticky battery broadcast.
 */
package com.britevo.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.akexorcist.googledirection.model.Leg;
import com.britevo.tracking.Utilities.HelperUtilities;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelperUtilitiesTest {
    private final HelperUtilities helper = HelperUtilities.getInstance();

    @Test
    public void arePointsNearTakesTheDistanceInKilometres() {
        LatLng center = new LatLng(52.52, 13.405);
        // 0.0004° of latitude is about 44 m, inside the 0.05 km limit; 0.0006° is about 67 m,
        // outside it, so a metre-valued limit would fail.
        assertTrue(HelperUtilities.arePointsNear(new LatLng(52.5204, 13.405), center, 0.05f));
        assertFalse(HelperUtilities.arePointsNear(new LatLng(52.5206, 13.405), center, 0.05f));
    }

    @Test
    public void legsGoToJsonAndBack() {
        String json = "[{\"start_location\":{\"lat\":1.5,\"lng\":2.5},\"end_location\":{\"lat\":3.5,\"lng\":4.5},"
                + "\"steps\":[{\"travel_mode\":\"WALKING\",\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]";
        // Parsing, serializing and parsing again must keep every value.
        List<Leg> legs = helper.deserializeLegs(helper.serializeLegs(helper.deserializeLegs(json)));
        assertEquals(2.5, legs.get(0).getStartLocation().getCoordination().longitude, 0);
        assertEquals(3.5, legs.get(0).getEndLocation().getCoordination().latitude, 0);
        // The encoded polyline comes back verbatim, not decoded.
        assertEquals("_p~iF~ps|U", legs.get(0).getStepList().get(0).getPolyline().getRawPolyline());
    }

    @Test
    public void batteryLevelIsAPercentageOrMinusOneWithoutAScale() {
        Context context = RuntimeEnvironment.getApplication();
        // Level 3 of scale 4 gives 3 / 4 × 100 = 75.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3)
                .putExtra(BatteryManager.EXTRA_SCALE, 4));
        assertEquals(75, helper.getBatteryLevel(context), 1e-6);
        // A new sticky broadcast replaces the old one; without a scale extra the result is -1.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3));
        assertEquals(-1, helper.getBatteryLevel(context), 0);
    }
}
