/*
 * Tests the agent's messages screen opened from the tab bar's slide-out menu. messages posts each
 * subject, body and date triple to the agent's message endpoint, addressed to this homeowner's
 * client id, then signs in, taps the menu's Local row and builds LocalMessagesActivity from the
 * intent the tab bar started. The tests check the month-grouped list, search and the opened
 * message, and the notice shown when nothing was sent.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.messages;

import static com.meltaza.homekeepruserapp.Homeowner.row;
import static com.meltaza.homekeepruserapp.Homeowner.rows;
import static com.meltaza.homekeepruserapp.Homeowner.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.LocalMessagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The agent's messages, opened from the tab bar's menu. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** Signs in (after the agent sent the given subject, body, date triples) and opens the messages from the menu. */
    private static Activity messages(String... sent) {
        Homeowner owner = new Homeowner("Lake house", "Tank water heater");
        // Reads the arguments three at a time; a count that is not a multiple of three throws once
        // sent[i + 1] or sent[i + 2] runs past the end.
        for (int i = 0; i < sent.length; i += 3) {
            // client_ids is a JSON array holding only this owner's client id, so each message goes
            // to this homeowner alone.
            Homeowner.agentRequest("agent/" + owner.agentId + "/message", owner.agentSession, "subject", sent[i],
                    "body", sent[i + 1], "date", sent[i + 2], "client_ids", "[\"" + owner.clientId + "\"]");
        }
        BaseTabBarActivity tabs = owner.signIn();
        tabs.findViewById(R.id.backActionBarContainer).performClick();
        ShadowLooper.idleMainLooper();
        row(tabs.findViewById(R.id.list_slidermenu), "Local").performClick();
        // The menu click only starts an intent; building the activity from it here is what runs
        // the screen.
        return Robolectric.buildActivity(LocalMessagesActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    @Test
    public void messagesByMonthAreSearchedAndOpened() {
        Activity messages = messages("Spring cleaning tips", "Check your gutters after the storms.", "2026-04-02 10:15:00",
                "Market update", "Prices in your area went up 3% this quarter.", "2026-06-20 16:40:00",
                "Happy holidays", "Enjoy the season!", "2026-06-25 09:00:00");
        // Months come newest first and so do messages within a month; each row shows the date as
        // two-digit month, day and year, then subject and body.
        assertEquals(List.of("Ann Agent", "June 2026",
                "06/25/26 Happy holidays Enjoy the season!",
                "06/20/26 Market update Prices in your area went up 3% this quarter.",
                "April 2026", "04/02/26 Spring cleaning tips Check your gutters after the storms."),
                rows(messages.findViewById(R.id.header_messagesListView)));

        ((EditText) messages.findViewById(R.id.search_edit_text)).setText("market");
        // A lower-case query still finds the capitalised subject in the simple list.
        row(messages.findViewById(R.id.simple_messageListview), "Market update").findViewById(R.id.messageContainer).performClick();
        ShadowLooper.idleMainLooper();
        // The detail spells the date out with a 12-hour time, so the stored 16:40 appears as 04:40
        // PM.
        assertEquals("Subject: Market update June 20, 2026 at 04:40 PM Prices in your area went up 3% this quarter. Ann Agent ",
                text(messages.findViewById(R.id.container)));
    }

    @Test
    public void noMessagesYetSaysSo() {
        Activity messages = messages();
        // With no messages the list is hidden and the notice names the agent.
        assertEquals(View.GONE, messages.findViewById(R.id.header_messagesListView).getVisibility());
        assertEquals("Ann Agent You have no messages from Ann Agent yet. ",
                text(messages.findViewById(R.id.no_messages_layout)));
    }
}
