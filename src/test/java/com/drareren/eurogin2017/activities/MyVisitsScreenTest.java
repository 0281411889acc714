/*
 * Seeds two sessions, two chairmen and two exhibitors and marks one of each in a different way: a
 * session favourite, a note on a person, and an exhibitor favourite. It then checks that each
 * agenda tab lists only the marked item. Finally it unfavourites the session from its detail
 * screen, hands the result back, and expects the sessions tab to be empty. Page lookup, list
 * layout and the started-intent check come from the ProgramScreensTest helpers.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.drareren.eurogin2017.activities.ProgramScreensTest.filled;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.list;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.page;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.started;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.text;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.chairman;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.exhibitor;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.session;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My agenda: the sessions, speakers and exhibitors the user marked, one tab each. */
@RunWith(RobolectricTestRunner.class)
public class MyVisitsScreenTest {
    @Before
    public void forgetEarlierTests() throws ReflectiveOperationException {
        TestSupport.reset();
    }

    private final EventDatabaseHelper db = App.getDataStore();

    @Test
    public void agendaListsWhatTheUserMarkedAndDropsAnUnmarkedSession() throws Exception {
        db.insertSession(session(1, "S1", "Ouverture", "Plénière", "Salle A", "2017.10.04", "09:00"));
        db.insertSession(session(2, "S2", "Frottis", "Atelier", "Salle B", "2017.10.04", "14:00"));
        // filled sets every null String field of the chairman to "" before it is inserted.
        db.insertChairman(filled(chairman("P1", 1, "Martin")));
        db.insertChairman(filled(chairman("P2", 2, "Durand")));
        db.insertExhibitor(filled(exhibitor(100, "Labo Un")));
        db.insertExhibitor(filled(exhibitor(101, "Pharma Deux")));
        db.setSessionFavorite(2, 1);
        // A note alone puts P1 on the agenda, while P2 has neither a note nor a favourite and is
        // left off.
        db.setPersonNote("P1", "à revoir");
        db.setExhibitorFavorite(101, 1);

        MyVisitsActivity activity = Robolectric.buildActivity(MyVisitsActivity.class).setup().get();
        // The tab strip's first child holds one TextView per tab, in tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pagersliding_programme)).getChildAt(0);
        assertEquals("Sessions", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Intervenants", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Exposants", ((TextView) tabs.getChildAt(2)).getText().toString());
        FragmentManager fm = activity.getSupportFragmentManager();
        // page finds each tab's fragment by its "android:switcher:<pager id>:<position>" tag, and
        // list lays the RecyclerView out at 1080x1920 so its rows exist as children.
        RecyclerView sessions = list(page(fm, R.id.viewpager_programme, 0), R.id.recyclerview_program);
        RecyclerView people = list(page(fm, R.id.viewpager_programme, 1), R.id.recyclerview_faculty);
        // The exhibitors tab reuses the recyclerview_faculty id, but on its own page.
        RecyclerView firms = list(page(fm, R.id.viewpager_programme, 2), R.id.recyclerview_faculty);
        assertEquals(1, sessions.getAdapter().getItemCount());
        assertEquals("Frottis", text(sessions.getChildAt(0), R.id.textView_title));
        assertEquals(1, people.getAdapter().getItemCount());
        assertEquals("Martin, Anne", text(people.getChildAt(0), R.id.textView_title));
        assertEquals(1, firms.getAdapter().getItemCount());
        assertEquals("Pharma Deux", text(firms.getChildAt(0), R.id.textview_title));
        sessions.getChildAt(0).performClick();
        Intent intent = started(activity, ProgramDetailActivity.class);
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        // Clicking the button clears the favourite set on session 2 earlier, so no session stays
        // marked.
        detail.findViewById(R.id.button_favorite).performClick();
        detail.onBackPressed();
        // The detail screen was built separately, so its result code and data are passed back to
        // the agenda by hand. The agenda reloads on this result and drops the unmarked session.
        shadowOf(activity).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, sessions.getAdapter().getItemCount());
    }
}
