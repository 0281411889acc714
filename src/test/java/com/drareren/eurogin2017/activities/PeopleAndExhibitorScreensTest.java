/*
 * Extends ServerTestBase so the exhibitor plan's map image is served by the test server. The first
 * test builds the speakers list from chairmen and speakers, adds a person with an UpdateUIEvent,
 * checks the fast-scroll bubble, then opens a speaker's detail and one of that person's sessions.
 * The second test opens an exhibitor from its list and checks the logo on a recycled row. It then
 * follows the exhibitor detail to the plan and checks that the marker sits on the map point that
 * the image matrix gives for the stand.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.ServerTestBase;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.views.linearlayout.FastScroll;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.drareren.eurogin2017.TestSupport.waitFor;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.filled;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.list;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.root;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.started;
import static com.drareren.eurogin2017.activities.ProgramScreensTest.text;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.chairman;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.exhibitor;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.intervention;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.session;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.speaker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speakers list and detail; exhibitors list, detail and plan, whose map the server serves. */
public class PeopleAndExhibitorScreensTest extends ServerTestBase {
    private final EventDatabaseHelper db = App.getDataStore();

    @Test
    public void speakersListOpensASpeakerWithTheSessionsTheyChairOrSpeakIn() throws Exception {
        db.insertSession(session(1, "S1", "Ouverture", "Plénière", "Salle A", "2017.10.04", "09:00"));
        db.insertSession(session(2, "S2", "Frottis", "Atelier", "Salle B", "2017.10.04", "14:00"));
        db.insertSession(session(3, "S3", "Clôture", "Plénière", "Amphi", "2017.10.05", "16:00"));
        db.insertChairman(filled(chairman("P1", 1, "Martin")));
        // P2 chairs session 3, while P1 chairs session 1 and speaks in intervention 11, which
        // belongs to session 2.
        db.insertChairman(filled(chairman("P2", 3, "Durand")));
        db.insertIntervention(intervention(11, 2, "Tests HPV"));
        db.insertSpeaker(filled(speaker("P1", 11, "Martin")));
        FacultyActivity activity = Robolectric.buildActivity(FacultyActivity.class).setup().get();
        RecyclerView people = list(root(activity), R.id.recyclerview_faculty);
        // Three rows are inserted (P1 twice, as chairman and as speaker, and P2), yet the list
        // counts 2, one per person.
        assertEquals(2, people.getAdapter().getItemCount());
        // Names show as "Last, First", and Durand sorts before Martin.
        assertEquals("Durand, Anne", text(people.getChildAt(0), R.id.textView_title));
        // a person who sorts first arrives with an update; the fast-scroll bubble names them
        db.insertChairman(filled(chairman("P5", 3, "Arnaud")));
        EventBus.getDefault().post(new UpdateUIEvent());
        FastScroll scroller = activity.findViewById(R.id.fast_scroller);
        // A down touch on the fast scroller makes its first child, the bubble, show a letter: "A",
        // the initial of Arnaud, who now sorts first.
        scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 0, 0));
        assertEquals("A", ((TextView) scroller.getChildAt(0)).getText().toString());
        // The list is fetched and laid out again so its children reflect the updated data.
        people = list(root(activity), R.id.recyclerview_faculty);
        // Sorted, the rows are Arnaud, Durand, Martin, so index 2 is Martin, which is P1, as the
        // extra asserted next confirms.
        people.getChildAt(2).performClick();
        Intent intent = started(activity, FacultyDetailsActivity.class);
        assertEquals("P1", intent.getStringExtra("speaker"));

        FacultyDetailsActivity detail = Robolectric.buildActivity(FacultyDetailsActivity.class, intent).setup().get();
        assertEquals("Martin, Anne", text(root(detail), R.id.textView_detail_title));
        RecyclerView sessions = list(root(detail), R.id.recyclerview_programs);
        assertEquals(2, sessions.getAdapter().getItemCount());
        // P1's two sessions both fall on 2017.10.04, and the 09:00 session they chair comes before
        // the 14:00 one they speak in.
        assertEquals("Ouverture", text(sessions.getChildAt(0), R.id.textView_title));
        assertEquals("Frottis", text(sessions.getChildAt(1), R.id.textView_title));
        sessions.getChildAt(1).performClick();
        assertEquals(2, started(detail, ProgramDetailActivity.class).getIntExtra("session", -1));
    }

    @Test
    public void exhibitorsListOpensTheStandAndItsPlan() throws Exception {
        Exhibitor labo = filled(exhibitor(100, "Labo Un"));
        // The tags value reaches the plan screen as the key_x_coordinate extra, as asserted
        // further down.
        labo.setTags("1754");
        labo.setLanguage("1240");
        // The URL points at the test server's address from the map.server property; the test later
        // checks that the server received this exact path.
        labo.setUrl(System.getProperty("map.server") + "/live/ext/mobile/?e=1&file=plan");
        db.insertExhibitor(labo);
        db.insertExhibitor(filled(exhibitor(101, "Pharma Deux")));
        ExhibitorActivity activity = Robolectric.buildActivity(ExhibitorActivity.class).setup().get();
        RecyclerView firms = list(root(activity), R.id.recyclerview_faculty);
        assertEquals(2, firms.getAdapter().getItemCount());
        assertEquals("Labo Un", text(firms.getChildAt(0), R.id.textview_title));
        assertEquals("A100", text(firms.getChildAt(0), R.id.textview_programme_room));
        firms.getChildAt(0).performClick();
        Intent intent = started(activity, ExhibitorDetailsActivity.class);
        assertEquals(100, intent.getIntExtra("exhibitor", -1));
        // the logo's row, recycled for the firm with none, shows no logo
        RecyclerView.ViewHolder row = firms.getChildViewHolder(firms.getChildAt(0));
        ImageView logo = row.itemView.findViewById(R.id.imageView_exhibitor);
        // Each pass moves the paused clock on by 200 ms so the image loader's delayed delivery can
        // run, and stops once the logo is set.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return logo.getDrawable() != null;
        });
        // Binding the same holder to position 1, Pharma Deux with no logo, must clear the drawable
        // left over from Labo Un.
        firms.getAdapter().onBindViewHolder(row, 1);
        assertNull(logo.getDrawable());

        ExhibitorDetailsActivity detail = Robolectric.buildActivity(ExhibitorDetailsActivity.class, intent).setup().get();
        assertEquals("Labo Un", text(root(detail), R.id.textView_detail_title));
        assertEquals("A100", text(root(detail), R.id.textview_stand));
        // On this screen, button_evaluate opens the plan rather than an evaluation.
        detail.findViewById(R.id.button_evaluate).performClick();
        intent = started(detail, PlanActivity.class);
        assertEquals("1754", intent.getStringExtra("key_x_coordinate"));

        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
        ImageView map = plan.findViewById(R.id.imageview_map);
        ImageView marker = plan.findViewById(R.id.view_location);
        // Picasso hands its result on after a delay of the (paused) clock, so the clock is moved on.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Waits until the marker's x is less than the display width before its position is
            // measured.
            return marker.getX() < plan.getResources().getDisplayMetrics().widthPixels;
        });
        assertTrue(SERVER.requests.contains("/live/ext/mobile/?e=1&file=plan"));
        // The stand is taken as the centre of the map's intrinsic size, then mapped to view
        // coordinates through the image matrix. For an 800x600 image, the point (400, 300) is
        // mapped.
        float[] stand = {map.getDrawable().getIntrinsicWidth() / 2f, map.getDrawable().getIntrinsicHeight() / 2f};
        Matrix shown = map.getImageMatrix();
        shown.mapPoints(stand);
        // Fifteen dp converted to pixels. The marker's x plus this value, and its y plus this
        // value plus half its drawable's height, must each land within 0.5 px of the mapped stand
        // point.
        float half = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, plan.getResources().getDisplayMetrics());
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(stand[0], marker.getX() + half, 0.5f);
        assertEquals(stand[1], marker.getY() + half + marker.getDrawable().getIntrinsicHeight() / 2, 0.5f);
    }
}
