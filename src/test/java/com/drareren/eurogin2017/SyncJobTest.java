/*
 * Runs full syncs against the test server and checks what lands in the data store. The first test
 * checks every table after one sync, then syncs again and checks that none of the lists in LISTS
 * was fetched a second time. The second test makes the server fail the exhibitors list and checks
 * that the other lists are still stored.
 */
package com.drareren.eurogin2017;

import com.drareren.eurogin2017.database.EventDatabaseHelper;

import org.junit.Test;

import static com.drareren.eurogin2017.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SyncJobTest extends ServerTestBase {
    private static final String[] LISTS = {"file=sessions", "file=interventions", "file=chairmen", "file=speakers",
            "file=exhibitors"};

    /**
     * Adds up requests() over every entry of LISTS; the total can only grow, so an equal total
     * after a sync means none of these lists was requested again.
     */
    private long fetched() {
        long n = 0;
        for (String list : LISTS) {
            n += requests(list);
        }
        return n;
    }

    @Test
    public void syncAllStoresEveryListThenFetchesNothingUnchanged() {
        signIn("claire.martin@example.org", "secret-claire");
        // 6 lists (sessions give two), messages, documents, three kinds of visits
        syncAll(11);
        // Polls the main looper until the second splash is set, and fails after ten seconds, so
        // the store is only read after that point.
        waitFor(() -> !App.getSecondSplash().isEmpty());
        EventDatabaseHelper db = App.getDataStore();
        assertEquals(6, db.getAllSessions().size());
        assertEquals(3, db.getAllTags().size());
        assertEquals(7, db.getAllInterventions().size());
        assertEquals(4, db.getAllChairmen().size());
        assertEquals(7, db.getAllSpeakers().size());
        assertEquals(3, db.getAllExhibitors().size());
        assertEquals(3, db.getAllMessages().size());
        assertEquals(2, db.getAllPdfFiles().size());
        assertEquals(2, db.getMyVisitsByType("session").size());
        assertEquals(1, db.getMyVisitsByType("faculty").size());
        assertEquals(1, db.getMyVisitsByType("exhibitor").size());
        assertEquals("#1B5E8C", App.getPreferences().getString("key-second_splash_background", ""));

        long before = fetched();
        // One step fewer than the first sync. If before were 5, a single list being fetched again
        // would make the total 6 and fail the assertion.
        syncAll(10);
        assertEquals(before, fetched());
    }

    @Test
    public void aListTheServerFailsToGiveClearsItsFlagsAndPostsTheSyncStep() {
        // The test server now fails any request for the exhibitors list.
        SERVER.failing.add("exhibitors");
        // ten steps, the exhibitors' one from the error path
        syncAll(10);
        assertTrue(App.getDataStore().getAllExhibitors().isEmpty());
        assertEquals(6, App.getDataStore().getAllSessions().size());
        // The exhibitors flag is reset to the empty string on the error path.
        assertEquals("", App.getExhibitors());
    }
}
