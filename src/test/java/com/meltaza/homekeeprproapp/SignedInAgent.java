package com.meltaza.homekeeprproapp;

import android.content.Context;

import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datamodels.response.RegisterAccountResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnSignUpListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.robolectric.RuntimeEnvironment;

/** Makes a new agent account and signs it in through the app's business object, as the sign-in screen does. */
final class SignedInAgent {

    private SignedInAgent() {
    }

    static void signIn() {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        ApplicationDataManager.getInstance().logoutCurrentUser(context);
        String email = "agent" + System.nanoTime() + "@example.com";
        UserOperationsBusinessObject bo = new UserOperationsBusinessObject(context);
        boolean[] signedUp = new boolean[1];
        bo.signUp(null, email, "secret1", "Ann", "Lee", "555-0101", "Lee Homes", "lee.example", "1 Main St", "t", "i",
                new OnSignUpListener() {
                    public void onSignUpSuccess(RegisterAccountResponse r, Context c) { signedUp[0] = true; }
                    public void onSignUpError(String m) { throw new AssertionError(m); }
                });
        TestBackend.waitUntil(() -> signedUp[0]);
        bo.login(email, "secret1", "t", "i", new OnLoginListener() {
            public void onLoginSuccess(LoginResponse r, Context c) {
                ApplicationDataManager.getInstance().setSessionId(r.getAgent_session_id());
                ApplicationDataManager.getInstance().setLoggedInUser(r);
            }
            public void onLoginError(String m) { throw new AssertionError(m); }
        });
        TestBackend.waitUntil(() -> ApplicationDataManager.getInstance().getLoggedInUser() != null);
    }
}
