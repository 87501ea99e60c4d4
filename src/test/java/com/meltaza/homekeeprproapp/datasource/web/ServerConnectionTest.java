/*
 * Runs the agent side's sign-up, login and location requests under Robolectric and checks what
 * comes back to their listeners. Before each test, signUp registers a new agent whose email
 * carries a random UUID, so every test logs in to an account of its own. Each request hands its
 * answer to a listener that stores it in the one-slot result array, and TestBackend.waitUntil
 * polls that slot until it is filled. The slot must therefore be reset to null before each
 * request. addedLocationIsListed has to log in and store the session before it adds or lists
 * locations. The last test points the webservice.url property at a closed port and restores it
 * afterwards.
 */
package com.meltaza.homekeeprproapp.datasource.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datamodels.response.RegisterAccountResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewLocationListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentLocationsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnSignUpListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.UUID;

/** The agent side's requests through ServerConnector to the backend stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {

    private Context context;
    private String email;
    /**
     * A one-element array, because the anonymous listeners can only write through a final
     * reference; null here means no answer has come yet.
     */
    private final Object[] result = new Object[1];

    @Before
    public void signUp() {
        TestBackend.start();
        context = RuntimeEnvironment.getApplication();
        // The random UUID makes each run's email new, so one test's account never matches an
        // account another test made.
        email = "agent-" + UUID.randomUUID() + "@example.com";
        new UserOperationsBusinessObject(context).signUp(null, email, "secret1", "Ann", "Agent", "5550100",
                "Acme Homes", "acme.example", "1 Main St", "token", "device", new OnSignUpListener() {
                    public void onSignUpSuccess(RegisterAccountResponse response, Context c) { result[0] = response; }
                    public void onSignUpError(String message) { result[0] = message; }
                });
        // Either callback fills the slot, so this waits for success and error alike.
        TestBackend.waitUntil(() -> result[0] != null);
        // An error leaves a String in the slot, which fails here before any test body runs.
        assertTrue(result[0] instanceof RegisterAccountResponse);
    }

    private Object login(String password) {
        // Cleared first, otherwise waitUntil would see signUp's or the previous login's answer at
        // once.
        result[0] = null;
        new UserOperationsBusinessObject(context).login(email, password, "token", "device", new OnLoginListener() {
            public void onLoginSuccess(LoginResponse response, Context c) { result[0] = response; }
            // The prefix tells an error apart from a LoginResponse in the one slot, and
            // loginChecksThePassword compares against it.
            public void onLoginError(String message) { result[0] = "error: " + message; }
        });
        TestBackend.waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void loginChecksThePassword() {
        LoginResponse response = (LoginResponse) login("secret1");
        assertNotNull(response.getAgent_session_id());
        assertEquals(email, response.getEmail());

        // The same account with a wrong password must take the error callback and not the success
        // one.
        assertEquals("error: Invalid login", login("wrong"));
    }

    @Test
    public void addedLocationIsListed() {
        LoginResponse response = (LoginResponse) login("secret1");
        // Stores the session and user the way a login leaves them, since addLocation and
        // getLocations are called here without any session argument.
        ApplicationDataManager.getInstance().setSessionId(response.getAgent_session_id());
        ApplicationDataManager.getInstance().setLoggedInUser(response);
        result[0] = null;
        new UserOperationsBusinessObject(context).addLocation("Lakeside", response.getId(), new OnAddNewLocationListener() {
            public void onAddNewLocationSuccess(Location location) { result[0] = location; }
            public void onAddNewLocationError(String message) { result[0] = message; }
        });
        TestBackend.waitUntil(() -> result[0] != null);
        assertEquals("Lakeside", ((Location) result[0]).getName());

        // Reset, or the wait below would return at once with the Location from the add.
        result[0] = null;
        new UserOperationsBusinessObject(context).getLocations(new OnGetAgentLocationsListener() {
            public void onGetAgentLocationsSuccess(List<Location> locations) { result[0] = locations; }
            public void onGetAgentLocationsError(String message) { result[0] = message; }
        });
        TestBackend.waitUntil(() -> result[0] != null);
        List<?> locations = (List<?>) result[0];
        // The agent was created fresh in signUp, so the one location just added is the whole list.
        assertEquals(1, locations.size());
        assertEquals("Lakeside", ((Location) locations.get(0)).getName());
    }

    @Test
    public void nothingListeningIsAConnectionError() throws Exception {
        // Kept so the finally block can restore it for the other tests.
        String url = System.getProperty("webservice.url");
        int port;
        // Binding port 0 makes the OS pick a free port, and closing the socket at once leaves
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("webservice.url", "http://127.0.0.1:" + port);
        try {
            // The listener is null because the outcome is checked through the broadcast that
            // follows, not through a callback.
            new UserOperationsBusinessObject(context).login(email, "secret1", "token", "device", null);
            // Polls the application's recorded broadcasts until one has the
            // ACTION_CONNECTION_ERROR action.
            TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(intent -> "ACTION_CONNECTION_ERROR".equals(intent.getAction())));
        } finally {
            // Restored in finally so that later requests reach the backend again even if the wait
            // fails.
            System.setProperty("webservice.url", url);
        }
    }
}
