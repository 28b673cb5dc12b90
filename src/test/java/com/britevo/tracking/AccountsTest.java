/*
 * Drives account creation and password reset through the real screens against a local API server
 * reset from its seed for each test. The first test follows an invitation from code check through
 * registration to sign-in; the others feed one screen several bad inputs in turn. Each wait
 * matches only the latest toast, so consecutive expected toasts must differ.
 */
package com.britevo.tracking;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.britevo.tracking.activities.NewAccountValidator;
import com.britevo.tracking.activities.PasswordReset;
import com.britevo.tracking.activities.RegisterUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AccountsTest extends AppFixture {
    /**
     * The seed holds an invitation for this address and no account, as the tests below rely on.
     */
    private static final String INVITED = "new.driver@britevo.test";

    @Test
    public void invitationLeadsToAnAccountThatSignsIn() throws Exception {
        NewAccountValidator validator = Robolectric.buildActivity(NewAccountValidator.class).setup().get();
        // This code and address must pass the validator; with 9999 the same address gets Invalid
        // credentials.
        verify(validator, INVITED, "4821");
        Intent next = nextStarted(validator);
        assertEquals(RegisterUser.class.getName(), next.getComponent().getClassName());
        // The address travels as the username extra that RegisterUser reads.
        assertEquals(INVITED, next.getStringExtra("username"));
        assertTrue(validator.isFinishing());

        RegisterUser register = Robolectric.buildActivity(RegisterUser.class, next).setup().get();
        // A click with the field empty must show an error before anything is sent.
        register.findViewById(R.id.btnRegister).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.etPassword)).getError());
        type(register, R.id.etPassword, "newpass1");
        register.findViewById(R.id.btnRegister).performClick();
        // Finishing is RegisterUser's success signal, reached only once the server accepts the
        // account.
        waitFor(register::isFinishing);

        // Signing in with the new password proves the account exists; false leaves auto sign-in
        // off.
        Intent signedIn = nextStarted(signIn(INVITED, "newpass1", false));
        assertEquals(com.britevo.tracking.call.sinch.Login.class.getName(), signedIn.getComponent().getClassName());
    }

    private static void verify(Activity validator, String emailAddress, String code) {
        type(validator, R.id.etCode, code);
        submitAddress(validator, emailAddress);
    }

    // Both screens take the address in etEmailAddress and submit with btnVerify.
    private static void submitAddress(Activity activity, String emailAddress) {
        type(activity, R.id.etEmailAddress, emailAddress);
        activity.findViewById(R.id.btnVerify).performClick();
    }

    @Test
    public void validatorRejectsBadCodesExistingUsersAndMissingInvitations() throws Exception {
        NewAccountValidator validator = Robolectric.buildActivity(NewAccountValidator.class).setup().get();
        // This code is refused on the spot: a field error, with no toast awaited.
        verify(validator, INVITED, "12");
        assertNotNull(((EditText) validator.findViewById(R.id.etCode)).getError());
        // An empty address is also a local error on its own field.
        verify(validator, "", "4821");
        assertNotNull(((EditText) validator.findViewById(R.id.etEmailAddress)).getError());
        // From here the server decides; the same activity is reused for each try.
        verify(validator, "driver1@britevo.test", "1111");
        awaitToast("User already exists");
        verify(validator, "nobody@britevo.test", "4821");
        awaitToast("No invitation found");
        verify(validator, INVITED, "9999");
        awaitToast("Invalid credentials");
    }

    @Test
    public void passwordResetChecksTheAddressAndSendsTheRequest() throws Exception {
        PasswordReset reset = Robolectric.buildActivity(PasswordReset.class).setup().get();
        // Empty address gives a field error without a request.
        reset.findViewById(R.id.btnVerify).performClick();
        assertNotNull(((EditText) reset.findViewById(R.id.etEmailAddress)).getError());
        submitAddress(reset, "nobody@britevo.test");
        awaitToast("User does not exist");
        submitAddress(reset, "driver1@britevo.test");
        awaitToast("Email sent");
        // Success closes the screen.
        assertTrue(reset.isFinishing());
    }
}
