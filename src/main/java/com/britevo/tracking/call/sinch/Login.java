/*
 * Shows no screen of its own and forwards straight to MapsActivity.
 */
package com.britevo.tracking.call.sinch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.britevo.tracking.activities.MapsActivity;

// The step between sign-in and the map: nothing in this app places or takes calls, so it goes on to the map.
public class Login extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MapsActivity.class));
        // Finishing keeps it off the back stack, so back from the map does not return here.
        finish();
    }
}
