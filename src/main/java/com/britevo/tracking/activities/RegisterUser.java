/*
 * Final step of account creation: takes a password, posts a new User to the API and closes on
 * success. The address comes from the launching intent's username extra, and replies are handled
 * on the main thread, where the progress dialog is dismissed on every outcome.
 */
package com.britevo.tracking.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britevo.tracking.R;
import com.britevo.tracking.network.ApiClient;
import com.britevo.tracking.network.ApiInterface;
import com.britevo.tracking.network.gson_pojos.User;
import com.britevo.tracking.ui.dialogs.ProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterUser extends AppCompatActivity implements View.OnClickListener {

    private EditText etPassword;
    private Button btnRegister;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        etPassword = findViewById(R.id.etPassword);

        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String password = etPassword.getText().toString();

        // Only an empty string is rejected; whitespace passes, and nothing is sent while the error
        // shows.
        if (password.isEmpty()) {
            etPassword.setError("This field is required");
        } else {
            // The accounts test checks that NewAccountValidator puts the verified address in this
            // extra.
            createUser(getIntent().getStringExtra("username"), password);
        }
    }

    /**
     * The same address becomes both username and email.
     */
    private void createUser(String emailAddress, String password) {
        // A new non-cancellable dialog per request blocks the screen until a callback dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.show(getString(R.string.please_wait));

        User user = new User();
        user.setUsername(emailAddress);
        user.setEmailAddress(emailAddress);
        user.setPassword(password);

        ApiClient.getClient().create(ApiInterface.class).createUser(user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();

                // Any non-2xx status counts as an error; the screen stays open for another try.
                if (response.isSuccessful()) {
                    Toast.makeText(RegisterUser.this, "Account created, you can sign in", Toast.LENGTH_LONG).show();
                    // Finishing returns to the screen below in the back stack.
                    finish();
                } else {
                    Toast.makeText(RegisterUser.this, "An error occurred, try later", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(RegisterUser.this, "An error occurred, try later", Toast.LENGTH_LONG).show();
            }
        });
    }
}
