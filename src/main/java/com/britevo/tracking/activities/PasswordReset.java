/*
 * Requests a password reset email. onClick requires a non-empty email. downloadUser confirms that
 * a user exists for it, and proceed then sends the reset request. The screen closes only when the
 * reset response carries a user with a username. Each request shows and dismisses its own progress
 * dialog.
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

public class PasswordReset extends AppCompatActivity implements View.OnClickListener {

    private EditText etEmailAddress;
    private Button btnVerify;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);

        etEmailAddress = findViewById(R.id.etEmailAddress);

        btnVerify = findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String emailAddress = etEmailAddress.getText().toString();

        // Only emptiness is checked; the address format is left to the server.
        if(emailAddress.isEmpty()){
            etEmailAddress.setError("This field is required");
        }else {
            downloadUser(emailAddress);
        }
    }

    private void downloadUser(final String emailAddress){
        progressDialog = new ProgressDialog(this);
        progressDialog.show(getString(R.string.please_wait));

        ApiClient.getClient().create(ApiInterface.class).getUserByEmailAddress(emailAddress).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();

                User user = response.body();

                // Here the user must exist, which is the opposite of the rule in
                // NewAccountValidator.
                if(user == null || user.getUsername() == null){
                    Toast.makeText(PasswordReset.this, "User does not exist", Toast.LENGTH_LONG).show();
                }else {
                   proceed(emailAddress);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                t.printStackTrace();

                progressDialog.dismiss();
                Toast.makeText(PasswordReset.this, "Failed to validate user", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void proceed(final String emailAddress) {
        // The previous dialog was dismissed in onResponse before this call.
        progressDialog = new ProgressDialog(this);
        progressDialog.show(getString(R.string.please_wait));

        ApiClient.getClient().create(ApiInterface.class).sendPasswordResetRequest(emailAddress).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();

                User user = response.body();

                // Success is judged by the returned user having a username; a null body, as on a
                // non-success response, counts as failure.
                if(user == null || user.getUsername() == null){
                    Toast.makeText(PasswordReset.this, "Operation not successful", Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(PasswordReset.this, "Email sent", Toast.LENGTH_LONG).show();
                // The screen closes only after a successful send; on any failure it stays open so
                // the user can retry.
                finish();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(PasswordReset.this, "An error occurred, try later", Toast.LENGTH_LONG).show();
            }
        });
    }
}
