/*
 * Runs sign-up and login through UserOperationsBusinessObject without any activity. Each listener
 * callback is stored in a shared slot that the test polls. A new homeowner signs up, then logs in
 * once with the right password and once with a wrong one.
 */
package com.meltaza.homekeepruserapp.businessobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.listeners.OnHomeownerSignUpListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnLoginListener;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The homeowner side's sign-up and login through ServerConnector to the backend stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeownerLoginTest {

    /**
     * A one-element array lets the anonymous listeners write a result; null means no callback has
     * arrived yet.
     */
    private final Object[] result = new Object[1];

    @Test
    public void signedUpHomeownerLogsIn() {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        String email = "owner-" + UUID.randomUUID() + "@example.com";
        new UserOperationsBusinessObject(context).signUpUser(email, "secret1", "Olive", "Owner", "token",
                new OnHomeownerSignUpListener() {
                    public void onHomeownerSignUpSuccess(LoginResponse response, Context c) { result[0] = response; }
                    public void onHomeownerSignUpError(String message) { result[0] = message; }
                });
        TestBackend.waitUntil(() -> result[0] != null);
        // Only the success callback stores a LoginResponse, so the sign-up must have succeeded.
        assertTrue(result[0] instanceof LoginResponse);

        for (String password : new String[] {"secret1", "wrong"}) {
            // Reset so the wait below sees this login's callback, not the previous one.
            result[0] = null;
            new UserOperationsBusinessObject(context).login(email, password, "token", new OnLoginListener() {
                public void onLoginSuccess(LoginResponse response, Context c) { result[0] = response; }
                // Stores a String, so if this fired the cast below would throw; the test expects
                // both logins to reach onLoginSuccess.
                public void onLoginError(String message) { result[0] = "error"; }
            });
            TestBackend.waitUntil(() -> result[0] != null);
            // A refused login comes back without a session id, which SigningFragment reads as refused.
            assertEquals(password.equals("secret1"), ((LoginResponse) result[0]).getSessionId() != null);
        }
    }
}
