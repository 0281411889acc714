/*
 * Seeds two messages, sets the new-message flag and opens the home screen, whose badge then reads
 * "2". Clicking the bell starts MessageActivity, which lists both messages, and opening it alone
 * drops the unread count to zero and clears the flag. Pausing and resuming the home screen then
 * redraws the same badge view as empty and not visible.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.data.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.drareren.eurogin2017.sync2.SyncRunnerTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The messages screen, opened from the home screen's badge, which goes to zero once they are shown. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {
    @Before
    public void forgetEarlierTests() throws ReflectiveOperationException {
        // App, EventBus and SyncManager are process-wide, so each test starts without what an
        // earlier test left in them.
        TestSupport.reset();
    }

    @Test
    public void messagesListedMarkedReadAndBadgeCleared() {
        for (Message m : new Message[]{message(1, "Bienvenue"), message(2, "Pause café")}) {
            // setTrackColor carries the message's timestamp here; "2017.10.04 13:30" is shown as
            // "04/10/2017 13:30" in the assertion below.
            m.setTrackColor("2017.10.04 13:30");
            App.getDataStore().insertMessage(m);
        }
        // These flags are set before HomeActivity is built so that its setup already sees them.
        App.setNewMessage(true);
        App.getInstance().setAppLoaded(true);
        App.getInstance().setAutoSignSet(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView badge = home.get().findViewById(R.id.textView_action_bar_notification_counter);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        home.get().findViewById(R.id.imageView_action_bar_notification).performClick();
        // The intent the click started is used to build MessageActivity, so the screen gets the
        // same extras the app would give it.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerview_messages);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bienvenue", ((TextView) list.getChildAt(0).findViewById(R.id.textview_message)).getText().toString());
        assertEquals("04/10/2017 13:30", ((TextView) list.getChildAt(0).findViewById(R.id.textView_date)).getText().toString());
        // Only building and showing MessageActivity happens between the badge check and here, so
        // that alone marks the messages as read.
        assertEquals(0, App.getDataStore().countNewMessages());
        assertFalse(App.hasNewMessage());

        // The badge variable still refers to the same TextView, so the redraw on resume is seen
        // without looking the view up again.
        home.pause().resume();
        assertEquals("", badge.getText().toString());
        assertNotEquals(View.VISIBLE, badge.getVisibility());
    }
}
