/*
 * Drives the search results screen under Robolectric against a database refilled before each test
 * with three sessions, one tag on session 2, two chairmen and two exhibitors. The first test opens
 * a search of type 204 for "mar" and reads the tab titles with their counts. It then opens a
 * session from the first tab and hands back a cancelled result. The second test runs types 200,
 * 201 and 202 with an empty term and reads the list entries. It clicks the last entry and builds
 * the session list that the click starts, checking how many sessions that list holds.
 */
package com.drareren.eurogin2017.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.drareren.eurogin2017.activities.ProgramScreensTest.list;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.page;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.started;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.chairman;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.exhibitor;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.session;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search results screen, opened as the drawer's search entries open it. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    /**
     * The same store instance that the screens read, taken from App; every expected count below
     * comes from the rows fill() puts in it.
     */
    private final EventDatabaseHelper db = App.getDataStore();

    @Before
    public void fill() throws ReflectiveOperationException {
        // Called before the inserts, so the counts asserted later rest only on the rows added
        // here.
        TestSupport.reset();
        db.insertSession(session(1, "S1", "Marqueurs", "Atelier", "Salle A", "2017.10.04", "09:00"));
        db.insertSession(session(2, "S2", "Vaccins", "Plénière", "Salle Marie", "2017.10.04", "14:00"));
        db.insertSession(session(3, "S3", "Clôture", "Plénière", "Salle A", "2017.10.05", "16:00"));
        db.insertTag(tag("t1", "Dépistage"));
        // Only session 2 carries tag t1, which is why the topic case (type 201) later leads to
        // exactly one session.
        db.insertSessionTag(2, "t1");
        for (Chairman person : List.of(chairman("P1", 1, "Martin"), chairman("P2", 2, "Durand"))) {
            person.setPlace("");
            db.insertChairman(person);
        }
        for (Exhibitor firm : List.of(exhibitor(100, "Marval"), exhibitor(101, "Labo Un"))) {
            firm.setUrl("");
            db.insertExhibitor(firm);
        }
    }

    /**
     * Builds the intent the search screen reads: the term and a numeric search type under the two
     * extra keys, for example search("mar", 204) for the global search.
     */
    private static Intent search(String term, int type) {
        return new Intent(App.getInstance(), SearchResultActivity.class)
                .putExtra("key_search_term", term).putExtra("key_search_type", type);
    }

    @Test
    public void globalSearchShowsThreeTabsWithTheirCounts() {
        // For "mar": session 1 matches by title and session 2 by its room, giving 2 sessions. One
        // chairman's last name matches and one of the two exhibitor names matches, giving the
        // counts 2, 1 and 1 in the expected titles.
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, search("mar", 204)).setup().get();
        // The tab strip's first child holds one TextView per tab, so reading its children in order
        // yields the tab titles.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pagersliding_programme)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Sessions (2)", "Intervenants (1)", "Exposants (1)"), titles);

        // a session opened from the results, then left with back: a cancelled result with no data
        RecyclerView sessions = list(page(activity.getSupportFragmentManager(), R.id.viewpager_programme, 0), R.id.recyclerview_program);
        // Clicking the first row of the sessions tab must start the detail screen, which started()
        // checks and returns.
        sessions.getChildAt(0).performClick();
        Intent detail = started(activity, ProgramDetailActivity.class);
        // RESULT_CANCELED with a null data intent: the test passes only if the search screen's
        // result handling copes with no data without throwing.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void typeTopicAndRoomListsLeadToTheirSessions() {
        // Each case holds a search type, the entries its list must show in order, and the number
        // of sessions behind the last entry. Type 200 lists session types, and its last entry
        // Plénière covers sessions 2 and 3. Type 201 lists the one tag, held only by session 2.
        // Type 202 lists rooms, and the last room belongs only to session 2.
        Object[][] cases = {{200, List.of("Atelier", "Plénière"), 2}, {201, List.of("Dépistage"), 1},
                {202, List.of("Salle A", "Salle Marie"), 1}};
        for (Object[] c : cases) {
            SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, search("", (int) c[0])).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerview_faculty);
            // Runs the tasks queued on the main looper so the list's rows exist before their texts
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> entries = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                entries.add(((TextView) list.getChildAt(i)).getText().toString());
            }
            assertEquals(c[1], entries);

            // The last entry is clicked because the third value of each case counts the sessions
            // behind it.
            list.getChildAt(entries.size() - 1).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProgramListActivity.class.getName(), next.getComponent().getClassName());
            // The search type is forwarded unchanged to the session list screen.
            assertEquals(c[0], next.getIntExtra("key_search_type", -1));
            // The search screen finishes itself once it has started the session list.
            assertTrue(activity.isFinishing());
            // The session list is built from the exact intent the click started, so it receives
            // the same extras.
            ProgramListActivity sessions = Robolectric.buildActivity(ProgramListActivity.class, next).setup().get();
            // The adapter count is the number of sessions the list screen found for that type and
            // entry.
            assertEquals(c[2], ((RecyclerView) sessions.findViewById(R.id.recyclerview_messages)).getAdapter().getItemCount());
        }
    }
}
