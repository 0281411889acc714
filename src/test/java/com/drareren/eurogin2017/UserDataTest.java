/*
 * Sends user data to the test server and waits for each outcome with waitFor: evaluations marked
 * as sent, a favourite and a note read back through a later sync, and a question answered "ok".
 */
package com.drareren.eurogin2017;

import android.content.Intent;

import com.drareren.eurogin2017.activities.ProgramDetailActivity;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.sync.SyncManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.drareren.eurogin2017.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserDataTest extends ServerTestBase {

    @Test
    public void anEvaluationTheServerAcceptsIsMarkedSent() {
        syncAll(10);
        EventDatabaseHelper db = App.getDataStore();
        // rated, and left unsent as a failed send leaves them
        db.setSessionRating("Très clair & utile #1", 4, "WS02");
        // Status 0 makes both rows show up in getUnsyncedSessions and
        // getUnsyncedChairmenAndSpeakers; the wait ends once syncEvaluations has emptied both.
        db.setSessionSyncStatus("102", 0);
        db.setPersonRating("Great talk", 5, "1004");
        db.setPersonSyncStatus("1004", 0);
        SyncManager.getInstance().syncEvaluations();
        waitFor(() -> db.getUnsyncedSessions().isEmpty() && db.getUnsyncedChairmenAndSpeakers().isEmpty());
        assertTrue(SERVER.evaluations.stream().anyMatch(e -> "Très clair & utile #1".equals(e.get("comments"))));
    }

    @Test
    public void aFavouriteAndANoteReachTheAttendeesVisits() {
        signIn("jweber", "secret-jonas");
        syncAll(11);
        // Counts the "session=" requests before the two actions. The favourite and the note each
        // add one, so the wait below ends at sent + 2.
        long sent = requests("session=");
        // the favourite from the session's screen, as the user marks it
        Intent intent = new Intent(App.getInstance(), ProgramDetailActivity.class).putExtra("session", 105);
        Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get().findViewById(R.id.button_favorite).performClick();
        SyncManager.getInstance().addSessionNote("WS02", "Bring the slides");
        waitFor(() -> requests("session=") == sent + 2);
        // A later sync reads the visits back, so the store now shows what the server kept: 1 from
        // getSeconds, and the note text.
        syncAll(10);
        EventDatabaseHelper db = App.getDataStore();
        assertEquals(1, db.getSessionById(105).getSeconds());
        assertEquals("Bring the slides", db.getSessionNote("WS02"));
    }

    @Test
    public void aQuestionOnAnInterventionIsAnsweredOk() {
        // as AskQuestionDialog sends it: the encoded question, then the intervention
        SyncManager.getInstance().postQuestion("What+about+boys%3F", 204, callback);
        // The callback puts the server's reply into answers.
        waitFor(() -> !answers.isEmpty());
        assertEquals("ok", answers.get(0));
    }
}
