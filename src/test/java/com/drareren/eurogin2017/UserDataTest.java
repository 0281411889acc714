package com.drareren.eurogin2017;

import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.sync.SyncManager;

import org.junit.Test;

import static com.drareren.eurogin2017.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserDataTest extends ServerTestBase {

    @Test
    public void anEvaluationTheServerAcceptsIsMarkedSent() {
        syncAll(10);
        EventDatabaseHelper db = App.getDataStore();
        // rated, and left unsent as a failed send leaves them
        db.setSessionRating("Très clair", 4, "WS02");
        db.setSessionSyncStatus("102", 0);
        db.setPersonRating("Great talk", 5, "1004");
        db.setPersonSyncStatus("1004", 0);
        SyncManager.getInstance().syncEvaluations();
        waitFor(() -> db.getUnsyncedSessions().isEmpty() && db.getUnsyncedChairmenAndSpeakers().isEmpty());
        assertTrue(SERVER.evaluations.stream().anyMatch(e -> "Très clair".equals(e.get("comments"))));
    }

    @Test
    public void aFavouriteAndANoteReachTheAttendeesVisits() {
        signIn("jweber", "secret-jonas");
        syncAll(11);
        long sent = requests("callback.aspx");
        SyncManager.getInstance().setSessionVisit(105, true);
        SyncManager.getInstance().addSessionNote("WS02", "Bring the slides");
        waitFor(() -> requests("callback.aspx") == sent + 2);
        syncAll(10);
        EventDatabaseHelper db = App.getDataStore();
        assertEquals(1, db.getSessionById(105).getSeconds());
        assertEquals("Bring the slides", db.getSessionNote("WS02"));
    }

    @Test
    public void aQuestionOnAnInterventionIsAnsweredOk() {
        // as AskQuestionDialog sends it: the encoded question, then the intervention
        SyncManager.getInstance().rateSession("What+about+boys%3F", 204, callback);
        waitFor(() -> !answers.isEmpty());
        assertEquals("ok", answers.get(0));
    }
}
