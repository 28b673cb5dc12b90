/*
 * Checks sign-in: a remembered sign-in loads server configs into Constants, passes the username on
 * and reaches the map, and the next launch signs in without typing. Each failure case shows its
 * own toast and starts nothing, and the two links open account creation and password reset.
 */
package com.britevo.tracking;

import android.app.Activity;
import android.content.Intent;

import com.britevo.tracking.Utilities.Constants;
import com.britevo.tracking.activities.Login;
import com.britevo.tracking.activities.MapsActivity;
import com.britevo.tracking.activities.NewAccountValidator;
import com.britevo.tracking.activities.PasswordReset;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppFixture {
    @Test
    public void rememberedSignInAppliesConfigsOpensTheMapAndSignsInSilentlyNextTime() throws Exception {
        // Zeroed first so the asserted values can only come from the configs loaded at sign-in.
        Constants.UPDATE_INTERVAL_IN_MILLISECONDS = Constants.SMALLEST_DISPLACEMENT_IN_METER = 0;
        Constants.OFF_PATH_TOLERANCE = Constants.INACTIVITY_ALERT_MINUTES = 0;

        Intent next = nextStarted(signIn("driver1", "secret1", true));
        assertEquals(com.britevo.tracking.call.sinch.Login.class.getName(), next.getComponent().getClassName());
        // The username travels on under Constants.KEY_USERNAME.
        assertEquals("driver1", next.getStringExtra(Constants.KEY_USERNAME));
        assertEquals(2000, Constants.UPDATE_INTERVAL_IN_MILLISECONDS);
        assertEquals(5, Constants.SMALLEST_DISPLACEMENT_IN_METER);
        assertEquals(50, Constants.OFF_PATH_TOLERANCE);
        assertEquals(20, Constants.INACTIVITY_ALERT_MINUTES);

        // The intermediate step must start the map and finish itself.
        Activity step = Robolectric.buildActivity(com.britevo.tracking.call.sinch.Login.class, next).setup().get();
        assertEquals(MapsActivity.class.getName(), started(step).getComponent().getClassName());
        assertTrue(step.isFinishing());

        // A fresh launch with remember-me stored skips the form and moves on by itself.
        Login launch = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(com.britevo.tracking.call.sinch.Login.class.getName(), nextStarted(launch).getComponent().getClassName());
    }

    @Test
    public void signInFailuresShowTheirToasts() throws Exception {
        assertToast(signIn("driver1", "", false), "Username and password are required");
        assertToast(signIn("driver1", "wrong", false), "Invalid credentials");
        assertToast(signIn("nobody", "secret1", false), "User does not exist, try later");
        // A known user without a driver record.
        assertToast(signIn("clerk", "secret2", false), "This user is not a driver");
        // With the server down the request fails, giving the network-failure toast.
        api.stop();
        assertToast(signIn("driver1", "secret1", false), "Failed to validate user");
    }

    private static void assertToast(Login login, String toast) throws InterruptedException {
        awaitToast(toast);
        // No activity may start after a failed sign-in.
        assertNull(started(login));
    }

    @Test
    public void signInOpensAccountCreationAndPasswordReset() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tvCreate).performClick();
        // Started intents queue in order, so each click's target is read right after the click.
        assertEquals(NewAccountValidator.class.getName(), started(login).getComponent().getClassName());
        login.findViewById(R.id.tvForgot).performClick();
        assertEquals(PasswordReset.class.getName(), started(login).getComponent().getClassName());
    }
}
