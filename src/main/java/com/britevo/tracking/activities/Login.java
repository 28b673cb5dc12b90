/*
 * Login screen that checks a username and password against the server and then loads the driver
 * record and server config before opening the call login screen. The calls are chained: the user
 * lookup runs first, then the driver download, then the configs, then startApp. Each step starts
 * only after the previous one succeeds. A stored auto-login runs the same chain on create without
 * any input. The config step overwrites the tunable values in Constants, and the driver is kept in
 * MyApplication.currentDriver for the rest of the app.
 */
package com.britevo.tracking.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britevo.tracking.MyApplication;
import com.britevo.tracking.R;
import com.britevo.tracking.Utilities.Constants;
import com.britevo.tracking.Utilities.PreferencesManager;
import com.britevo.tracking.network.ApiClient;
import com.britevo.tracking.network.ApiInterface;
import com.britevo.tracking.network.gson_pojos.Config;
import com.britevo.tracking.network.gson_pojos.Driver;
import com.britevo.tracking.network.gson_pojos.User;
import com.britevo.tracking.ui.dialogs.ProgressDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity implements View.OnClickListener {
    private Button btnLogin;
    private CheckBox cbAutoLogin;
    private EditText etUsername;
    private EditText etPassword;
    private TextView tvCreateAccount;
    private TextView tvForgot;

    private ProgressDialog progressDialog;

    private PreferencesManager preferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        view_init();
        listener_init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }

        preferencesManager = PreferencesManager.getInstance();

        //Silent-Login
        if (preferencesManager.fetchBoolean(this, PreferencesManager.KEY.AUTO_LOGIN, false)) {
            String username = preferencesManager.fetchString(this, PreferencesManager.KEY.USERNAME, null);
            String password = preferencesManager.fetchString(this, PreferencesManager.KEY.PASSWORD, null);
            if (username != null && password != null) {
                attemptLogin(username, password);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnLogin) {
            attemptLogin(etUsername.getText().toString(), etPassword.getText().toString());
        } else if (view == tvCreateAccount) {
            startActivity(new Intent(this, NewAccountValidator.class));
        } else if (view == tvForgot) {
            startActivity(new Intent(this, PasswordReset.class));
        }
    }

    /**
     * Runs only after the driver and configs have loaded, because it reads
     * MyApplication.currentDriver. Credentials are remembered only when the checkbox is ticked,
     * and finish() removes this screen from the back stack.
     */
    private void startApp() {
        Intent intent = new Intent(this, com.britevo.tracking.call.sinch.Login.class);
        intent.putExtra(Constants.KEY_USERNAME, MyApplication.currentDriver.getUser().getUsername());

        if (cbAutoLogin.isChecked()) {
            preferencesManager.save(this, PreferencesManager.KEY.USERNAME, MyApplication.currentDriver.getUser().getUsername());
            preferencesManager.save(this, PreferencesManager.KEY.PASSWORD, MyApplication.currentDriver.getUser().getPassword());
            preferencesManager.save(this, PreferencesManager.KEY.AUTO_LOGIN, true);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Applies each known config type to its Constants field and ignores unknown names. A
     * non-numeric value makes Long.valueOf throw. FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS is not
     * recomputed, so it keeps its initial value.
     */
    private void initConfig(List<Config> configs) {
        for (Config config : configs) {
            if (config.getConfigType().getName().equals(Constants.CONFIG_TYPE_UPDATE_INTERVAL_MILLISECONDS))
                Constants.UPDATE_INTERVAL_IN_MILLISECONDS = Long.valueOf(config.getValue());
            else if (config.getConfigType().getName().equals(Constants.CONFIG_TYPE_UPDATE_AREA_METERS))
                Constants.SMALLEST_DISPLACEMENT_IN_METER = Long.valueOf(config.getValue());
            else if (config.getConfigType().getName().equals(Constants.CONFIG_TYPE_OFF_ROUTE_TOLERANCE))
                Constants.OFF_PATH_TOLERANCE = Long.valueOf(config.getValue());
            else if (config.getConfigType().getName().equals(Constants.CONFIG_TYPE_INACTIVITY_ALERT))
                Constants.INACTIVITY_ALERT_MINUTES = Long.valueOf(config.getValue());
        }
    }

    private void view_init() {
        btnLogin = findViewById(R.id.btnLogin);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        cbAutoLogin = findViewById(R.id.cbRemember);
        tvCreateAccount = findViewById(R.id.tvCreate);
        tvForgot = findViewById(R.id.tvForgot);
    }

    private void listener_init() {
        btnLogin.setOnClickListener(this);
        tvCreateAccount.setOnClickListener(this);
        tvForgot.setOnClickListener(this);
    }

    /**
     * Both fields must be non-empty, or only a toast is shown. The server returns the user by
     * username, and the password is compared here, so a wrong password and an unknown user give
     * different messages.
     */
    private void attemptLogin(String username, String password) {
        if (!username.isEmpty() && !password.isEmpty()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show(getString(R.string.please_wait));

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            final Call<User> call = apiInterface.getUserByUsername(username);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    User user = response.body();
                    if (user != null) {
                        // Both values must match exactly, including case, before the driver step
                        // starts. The progress dialog stays open into downloadDriver.
                        if (user.getUsername().equals(username) && user.getPassword().equals(password)) {
                            downloadDriver(username);
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(Login.this, R.string.error_invalid_credentials, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Login.this, R.string.error_user_not_exist_try_later, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    t.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(Login.this, "Failed to validate user", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.error_empty_credentials, Toast.LENGTH_LONG).show();
        }
    }

    private void downloadDriver(String username) {
        ApiClient.getClient().create(ApiInterface.class).getDriverByUsername(username).enqueue(new Callback<Driver>() {
            @Override
            public void onResponse(Call<Driver> call, Response<Driver> response) {
                // The dialog is dismissed here whatever the result, and downloadConfigs opens its
                // own new one.
                progressDialog.dismiss();
                Driver driver = response.body();
                if (driver == null)
                    Toast.makeText(Login.this, "This user is not a driver", Toast.LENGTH_LONG).show();
                else {
                    MyApplication.currentDriver = driver;
                    downloadConfigs();
                }
            }

            @Override
            public void onFailure(Call<Driver> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(Login.this, "This user is not a driver", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void downloadConfigs() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();

        ApiClient.getClient().create(ApiInterface.class).getAllConfigs().enqueue(new Callback<List<Config>>() {
            @Override
            public void onResponse(Call<List<Config>> call, Response<List<Config>> response) {
                progressDialog.dismiss();
                // An unsuccessful HTTP response closes the screen, while a network failure below
                // leaves it open so the user can retry.
                if (response.isSuccessful()) {
                    List<Config> configList = response.body();

                    // The configs are applied before startApp so that later location requests and
                    // route checks use the server values.
                    initConfig(configList);
                    startApp();
                } else {
                    Toast.makeText(Login.this, "An error occurred, try again!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<List<Config>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(Login.this, "An error occurred, try again!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
