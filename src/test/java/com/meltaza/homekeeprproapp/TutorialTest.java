/*
 * Checks that the first dashboard visit starts TutorialActivity, that its first page shows the
 * first tutorial text, and that touch swipes move through the pages until the tutorial finishes.
 * swipeLeft builds each swipe from raw touch events, so the pager's own drag handling decides the
 * page change.
 */
package com.meltaza.homekeeprproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void firstDashboardVisitSwipesThroughTutorialToItsEnd() {
        AgentSession.signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Intent next;
        // Other started activities are skipped until the tutorial's intent is found; if none is
        // found, next becomes null and getComponent throws.
        do {
            next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(TutorialActivity.class.getName()));
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        TextView first = pager.getChildAt(0).findViewById(R.id.tutorial_text);
        assertEquals(tutorial.getString(R.string.agent_tutorial_text_1), first.getText().toString());
        // Each of the six swipes must advance by one page while the tutorial stays open. Reaching
        // page index 6 finishes it.
        for (int page = 1; page < 7; page++) {
            assertFalse(tutorial.isFinishing());
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
        }
        assertTrue(tutorial.isFinishing());
    }

    /** Drags the pager left by one page width, slowly (no fling), as a finger turning one page. */
    private static void swipeLeft(ViewPager pager) {
        // The pager starts dragging only after the movement passes this slop, so every move is
        // offset by it.
        int slop = ViewConfiguration.get(pager.getContext()).getScaledPagingTouchSlop();
        int y = pager.getHeight() / 2, from = pager.getWidth() - 1, x = from;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 20; i++) {
            // For a width of 720 and a slop of 32, the first move goes to 719-32-36=651 and the
            // twentieth to 719-32-720=-33, which drags a full page past the slop.
            x = from - slop - pager.getWidth() * i / 20;
            // Moves 100 ms apart with the up at 2100 ms keep the speed low, so the pager treats
            // this as a drag that settles on one page instead of a fling.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
