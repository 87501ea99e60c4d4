/*
 * Helpers for the Robolectric tests. signIn creates a new agent and logs in through
 * UserOperationsBusinessObject. Each backend call is asynchronous, so its result goes into a
 * one-element holder, and TestBackend.waitUntil polls until the holder is filled. The holder is
 * cleared again before the next call. dashboard builds on signIn: it loads the client types,
 * optionally takes the first subscription as the free plan and adds locations, then builds
 * DashboardActivity and waits for its client fetch. ApplicationDataManager is the shared state
 * between these steps and the activities. The remaining methods find started activities, alert
 * dialogs, list rows and views by text.
 */
package com.meltaza.homekeeprproapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datamodels.response.RegisterAccountResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.GetListOfStringsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewLocationListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnFreeSubscriptionPurchaseListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentSubcriptionsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnSignUpListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signs a fresh agent up and in through the app's own business object and listener types, the way
 * SignInFragment does (session id, logged-in user, client types), optionally takes the free plan,
 * and opens the dashboard. Also small view finders for the tests.
 */
public final class AgentSession {

    /**
     * Static helpers only; never instantiated.
     */
    private AgentSession() {
    }

    /** A new agent account, signed in through the app's business object as the sign-in screen does. */
    public static UserOperationsBusinessObject signIn() {
        TestBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        final UserOperationsBusinessObject bo = new UserOperationsBusinessObject(app);
        // Eight characters of a random UUID make each call's address distinct, so repeated
        // sign-ins never collide on email.
        final String email = "agent-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // A one-element array gives the anonymous listeners something they can write to; a
        // non-null entry signals that the call finished.
        final Object[] done = new Object[1];
        bo.signUp(null, email, "secret1", "Ann", "Agent", "555-0101", "Acme Realty", "acme.example", "1 Main St",
                null, null, new OnSignUpListener() {
                    public void onSignUpSuccess(RegisterAccountResponse r, Context c) {
                        done[0] = r;
                    }

                    public void onSignUpError(String message) {
                        // An error also ends the wait; the login that follows then decides whether
                        // the test can go on.
                        done[0] = message;
                    }
                });
        TestBackend.waitUntil(() -> done[0] != null);
        // Cleared before the next call; otherwise the following wait would return at once on the
        // sign-up result.
        done[0] = null;
        bo.login(email, "secret1", null, null, new OnLoginListener() {
            public void onLoginSuccess(LoginResponse r, Context c) {
                // Stores the session id and the user the same way the sign-in screen does, so
                // later app code finds a signed-in agent.
                ApplicationDataManager.getInstance().setSessionId(r.getAgent_session_id());
                ApplicationDataManager.getInstance().setLoggedInUser(r);
                done[0] = r;
            }

            public void onLoginError(String message) {
                throw new AssertionError(message);
            }
        });
        TestBackend.waitUntil(() -> done[0] != null);
        return bo;
    }

    /** As the agent, with the free plan or none, and these locations added as ManageLocationFragment adds them. */
    public static DashboardActivity dashboard(boolean freePlan, String... locations) {
        final UserOperationsBusinessObject bo = signIn();
        // Kept to check, once the dashboard is up, that it still has this agent signed in.
        final String email = ApplicationDataManager.getInstance().getLoggedInUser().getEmail();
        final Object[] done = new Object[1];
        bo.getClientTypes(new GetListOfStringsListener() {
            public void onGetListOfStringsSucces(List<String> types) {
                // The client types go into the data manager, as after a real sign-in.
                ApplicationDataManager.getInstance().setListOfClientTypes(types);
                done[0] = types;
            }

            public void onGetListOfStringsError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        TestBackend.waitUntil(() -> done[0] != null);
        if (freePlan) {
            done[0] = null;
            bo.getAgentSubscriptions(new OnGetAgentSubcriptionsListener() {
                public void onGetAgentSubcriptionsSuccess(List<Subscription> subscriptions) {
                    // The first subscription offered is taken as the free plan; an empty list
                    // makes get(0) throw.
                    done[0] = subscriptions.get(0);
                }

                public void onGetAgentSubscriptionsError(String message) {
                    throw new AssertionError(message);
                }
            });
            TestBackend.waitUntil(() -> done[0] != null);
            Subscription free = (Subscription) done[0];
            done[0] = null;
            bo.uploadFreeSubscriptonPayment(free, new OnFreeSubscriptionPurchaseListener() {
                public void onFreeSubscriptionPurchaseSuccess() {
                    done[0] = free;
                }

                public void onFreeSubscriptionPurcheaseError(String errorMessage) {
                    throw new AssertionError(errorMessage);
                }
            });
            TestBackend.waitUntil(() -> done[0] != null);
        }
        // Locations are added one at a time, each waited for before the next, in the order given.
        for (String location : locations) {
            done[0] = null;
            bo.addLocation(location, ApplicationDataManager.getInstance().getLoggedInUser().getId(), new OnAddNewLocationListener() {
                public void onAddNewLocationSuccess(Location result) {
                    done[0] = result;
                }

                public void onAddNewLocationError(String error) {
                    throw new AssertionError(error);
                }
            });
            TestBackend.waitUntil(() -> done[0] != null);
        }
        // Clearing the cached client list means the wait below ends only after the new dashboard
        // has fetched the clients itself.
        ApplicationDataManager.getInstance().setGetClientsResponse(null);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestBackend.waitUntil(() -> ApplicationDataManager.getInstance().getAgentClientsResponse() != null
                && ApplicationDataManager.getInstance().getLoggedInUser().getEmail().equals(email));
        return dashboard;
    }

    /** Starts the next activity of that class that the given one started (others, e.g. the tutorial, are skipped). */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        ShadowActivity shadow = shadowOf(from);
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, intent).setup();
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** The last shown alert dialog that is still showing (progress dialogs left out), or null. */
    public static AlertDialog shownAlert() {
        // Keeps the last match, so a later dialog wins over an earlier one.
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is left out explicitly.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) found = (AlertDialog) d;
        }
        return found;
    }

    /** The row of the list that shows the given text. */
    public static View row(ListView list, String text) {
        // Makes Robolectric build the list's row views from its adapter, so getChildAt has rows to
        // search.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** The first shown view (depth first) whose text equals the given one. */
    public static View withText(View root, String text) {
        // Depth-first, pre-order: a TextView is tested before any children, and a group's children
        // are searched in index order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
