/*
 * Exercises the plans screen that opens from the dashboard, with an agent signed in before each
 * test by AgentSession.signIn. openPlans clicks the dashboard's plan tile and drains started
 * intents until it finds SubscriptionsActivity. It then builds that screen and waits until the
 * list has more than five rows. tap sends a down and up touch pair at a row, so the list's own
 * item-click handling runs. The tests check three cases: the free plan is taken and shows on the
 * dashboard, a paid purchase that doesn't complete leaves no subscription, and a store result
 * carrying purchase data is posted and takes the plan.
 */
package com.meltaza.homekeeprproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.billingutils.IabHelper;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.SubscriptionsActivity;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    @Before
    public void signIn() {
        AgentSession.signIn();
    }

    @Test
    public void freePlanIsTakenAndShowsOnDashboard() {
        // The dashboard's data load fills the agent's subscription list; the wait makes sure the
        // plans screen opens with that list present.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        TestBackend.waitUntil(() -> ApplicationDataManager.getInstance().getAgentSubcriptionList() != null);
        SubscriptionsActivity plans = openPlans(dashboard);
        // The dashboard is paused and stopped while the plans screen is in front, so
        // restart().resume() later runs its return path, where the chosen plan is expected to
        // appear.
        dashboard.pause().stop();
        ListView list = plans.findViewById(R.id.subscriptions_list);
        // Row 0 is a header carrying a client count, and rows 1 and 3 are priced plans. The list
        // therefore mixes header and plan rows, and the row numbers tapped below are list
        // positions, not plan numbers.
        assertEquals("10 Clients", text(list, 0, R.id.subscriptionHeaderText));
        assertEquals("$0/Forever", text(list, 1, R.id.subscription_title));
        assertEquals("$9.99/Monthly", text(list, 3, R.id.subscription_title));
        tap(list, 1);
        // The adapter is kept so the wait below can tell when the list has been rebuilt after
        // subscribing.
        Object shownPlans = list.getAdapter();
        plans.findViewById(R.id.subscribe_button).performClick();
        TestBackend.waitUntil(() -> ApplicationDataManager.getInstance().getLoggedInUser().getSubscription() != null);
        assertEquals(plans.getString(R.string.plan_updated_text), ShadowToast.getTextOfLatestToast());
        // With a current plan the other plans can't be picked here: a touch offers to manage the plan.
        TestBackend.waitUntil(() -> list.getAdapter() != shownPlans && list.getChildCount() > 5);
        // Once a plan is current, tapping another row shows the manage-plan dialog instead of
        // selecting it.
        tap(list, 3);
        assertEquals(plans.getString(R.string.manage_subscription_plan_web_message),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dashboard.restart().resume();
        TextView planClients = dashboard.get().findViewById(R.id.chosen_plan_clients_text);
        assertEquals(View.VISIBLE, planClients.getVisibility());
        // "10" matches the "10 Clients" header above the free plan that was taken.
        assertEquals("10", planClients.getText().toString());
    }

    @Test
    public void paidPlanEndsUnpaid() {
        SubscriptionsActivity plans = openPlans(Robolectric.buildActivity(DashboardActivity.class).setup());
        ListView list = plans.findViewById(R.id.subscriptions_list);
        // Subscribe with no row selected only shows the choose-a-plan toast.
        plans.findViewById(R.id.subscribe_button).performClick();
        assertEquals(plans.getString(R.string.choose_plan_first_text), ShadowToast.getTextOfLatestToast());
        tap(list, 3);
        plans.findViewById(R.id.subscribe_button).performClick();
        // Idling lets the purchase flow's result arrive. It ends without a completed purchase, so
        // the toast appears and the user has no subscription.
        ShadowLooper.idleMainLooper();
        assertEquals(plans.getString(R.string.purchase_not_completed_text), ShadowToast.getTextOfLatestToast());
        assertNull(ApplicationDataManager.getInstance().getLoggedInUser().getSubscription());
    }

    @Test
    public void paidPurchasePostsTheReceiptAndTakesThePlan() throws JSONException {
        SubscriptionsActivity plans = openPlans(Robolectric.buildActivity(DashboardActivity.class).setup());
        // Row 5 is expected to be the plan with "500" clients, which the last assertion checks.
        tap(plans.findViewById(R.id.subscriptions_list), 5);
        plans.findViewById(R.id.subscribe_button).performClick();
        String sku = null;
        // The product id comes from the loaded plan list instead of a fixed string; if no plan
        // lists "500" clients, sku stays null.
        for (Subscription plan : ApplicationDataManager.getInstance().getAgentSubcriptionList()) {
            if ("500".equals(plan.getClients())) sku = plan.getId();
        }
        // The store's answer, as the store would deliver it (request code 10001), before the stand-in's cancel.
        String purchase = new JSONObject().put("orderId", "order-1").put("productId", sku).put("purchaseState", 0)
                .put("purchaseToken", "token-1").toString();
        // callOnActivityResult calls the activity's onActivityResult directly. The extras use
        // IabHelper's own keys so the helper reads them as a purchase.
        Shadows.shadowOf(plans).callOnActivityResult(10001, Activity.RESULT_OK, new Intent()
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, purchase).putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "signature-1"));
        TestBackend.waitUntil(() -> ApplicationDataManager.getInstance().getLoggedInUser().getSubscription() != null);
        assertEquals("500", ApplicationDataManager.getInstance().getLoggedInUser().getSubscription().getClients());
    }

    /**
     * The do-while skips any other activities the dashboard started first. If none is
     * SubscriptionsActivity, next becomes null and getComponent throws.
     */
    private static SubscriptionsActivity openPlans(ActivityController<DashboardActivity> dashboard) {
        dashboard.get().findViewById(R.id.my_plan_image_view).performClick();
        Intent next;
        do {
            next = Shadows.shadowOf(dashboard.get()).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(SubscriptionsActivity.class.getName()));
        SubscriptionsActivity plans = Robolectric.buildActivity(SubscriptionsActivity.class, next).setup().get();
        ListView list = plans.findViewById(R.id.subscriptions_list);
        // The tests tap row 5 and read row 3, so at least six rows must be laid out before
        // returning.
        TestBackend.waitUntil(() -> list.getChildCount() > 5);
        return plans;
    }

    /**
     * getChildAt counts only laid-out child views, so the row must be on screen for this to work.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps a row the way a finger does: down and up on the list at the row. */
    private static void tap(ListView list, int row) {
        View v = list.getChildAt(row);
        // The row's centre, in the list's own coordinates, because the events are dispatched to
        // the list.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so it counts as a tap, not a scroll
        // or long press. Idling then runs the posted item click.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
