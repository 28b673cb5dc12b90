/*
 * Checks an invitation before registration. onClick accepts a 4-character code and a non-empty
 * email. downloadUser confirms that no user exists for that email, and proceed then fetches the
 * invite and compares its code. On a match RegisterUser opens with the email as "username". The
 * two requests run one after the other, each showing its own progress dialog.
 */
package com.britevo.tracking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britevo.tracking.R;
import com.britevo.tracking.network.ApiClient;
import com.britevo.tracking.network.ApiInterface;
import com.britevo.tracking.network.gson_pojos.AccountInviteCode;
import com.britevo.tracking.network.gson_pojos.User;
import com.britevo.tracking.ui.dialogs.ProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewAccountValidator extends AppCompatActivity implements View.OnClickListener {

    private EditText etCode, etEmailAddress;
    private Button btnVerify;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account_validator);

        etCode = findViewById(R.id.etCode);
        etEmailAddress = findViewById(R.id.etEmailAddress);


        btnVerify = findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String code = etCode.getText().toString();
        String emailAddress = etEmailAddress.getText().toString();

        // Only the length is checked, so a value such as "ab12" passes even though the message
        // asks for digits.
        if(code.length() != 4) {
            etCode.setError("Invalid code, should be 4 digits");
        }else if(emailAddress.isEmpty()){
            etEmailAddress.setError("Can not be empty");
        }else {
            // Reads the field again, which yields the same text as emailAddress.
            downloadUser(etEmailAddress.getText().toString(), code);
        }
    }

    private void downloadUser(final String emailAddress, final String code){
        progressDialog = new ProgressDialog(this);
        progressDialog.show(getString(R.string.please_wait));

        ApiClient.getClient().create(ApiInterface.class).getUserByEmailAddress(emailAddress).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressDialog.dismiss();

                User user = response.body();

                // A missing user counts as success, either a null body (which includes non-success
                // responses) or a null username, so only a user with a username blocks
                // registration.
                if(user == null || user.getUsername() == null){
                    proceed(emailAddress, code);
                }else {
                    Toast.makeText(NewAccountValidator.this, "User already exists", Toast.LENGTH_LONG).show();
                    // An existing account ends this screen and returns to the previous one.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                t.printStackTrace();

                progressDialog.dismiss();
                Toast.makeText(NewAccountValidator.this, "Failed to validate user", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void proceed(final String emailAddress, final String code) {
        // The first dialog was already dismissed in onResponse, so this new one is the only one
        // showing.
        progressDialog = new ProgressDialog(this);
        progressDialog.show(getString(R.string.please_wait));

        ApiClient.getClient().create(ApiInterface.class).getInvite(emailAddress).enqueue(new Callback<AccountInviteCode>() {
            @Override
            public void onResponse(Call<AccountInviteCode> call, Response<AccountInviteCode> response) {
                progressDialog.dismiss();

                AccountInviteCode invite = response.body();

                // Without an invite, or with an invite lacking a code, the user stays on this
                // screen and can retry.
                if(invite == null || invite.getCode() == null){
                    Toast.makeText(NewAccountValidator.this, "No invitation found", Toast.LENGTH_LONG).show();
                    return;
                }

                // Exact, case-sensitive comparison with the code the user typed.
                if(invite.getCode().equals(code)){
                    Intent intent = new Intent(NewAccountValidator.this, RegisterUser.class);
                    // The email address is passed under the "username" extra.
                    intent.putExtra("username", emailAddress);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(NewAccountValidator.this, R.string.error_invalid_credentials, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AccountInviteCode> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(NewAccountValidator.this, "An error occurred, try later", Toast.LENGTH_LONG).show();
            }
        });
    }
}
