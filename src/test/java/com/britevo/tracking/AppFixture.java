/*
 * Base for the screen tests: each test runs under Robolectric with a fresh API server and location
 * permission, and gets helpers that type, click, wait on the main looper and read started
 * activities. Asynchronous replies only land when the main looper is idled, which waitFor does.
 */
package com.britevo.tracking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.britevo.tracking.activities.Login;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import trackingapi.TrackingApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The app under Robolectric against the stand-in API server, started anew from its seed for every test.
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {
    /**
     * Subclasses may stop it mid-test to force network failures.
     */
    protected TrackingApiServer api;

    @Before
    public void startApi() throws Exception {
        // Reloaded from the seed file for every test, so changes one test makes do not carry over.
        api = new TrackingApiServer("stubs/api/seed.json", 8089);
        // Granted up front so map screens get location without a prompt; a test can deny it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    // Runs the main looper until the condition holds: network and XMPP answers arrive from other threads.
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 15 s deadline; the assertion fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling runs tasks posted to the main looper, including the Retrofit callbacks
            // ApiClient posts there.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void awaitToast(String toast) throws InterruptedException {
        // Compares only the latest toast, so an earlier toast with the same text also satisfies
        // it.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    // The next activity that the app started, passing over the system's permission requests.
    protected static Intent started(Activity activity) {
        Intent intent;
        // Each call consumes intents from the queue and returns null once none with a component is
        // left.
        do intent = shadowOf(activity).getNextStartedActivity(); while (intent != null && intent.getComponent() == null);
        return intent;
    }

    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        // One-element array so the lambda can keep the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(activity)) != null);
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static XMPPTCPConnection connectXmpp(String username, String password) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(username, password).setXmppDomain("ubuntu1804").setHost("127.0.0.1").build());
        // Throws if the server refuses the credentials, failing the test at once.
        connection.connect().login();
        return connection;
    }

    protected static Login signIn(String username, String password, boolean remember) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, username);
        type(login, R.id.etPassword, password);
        // Ticks remember-me, which the login tests tie to automatic sign-in on the next launch.
        if (remember) login.findViewById(R.id.cbRemember).performClick();
        // Returns before the server answers; callers wait with nextStarted or awaitToast.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }
}
