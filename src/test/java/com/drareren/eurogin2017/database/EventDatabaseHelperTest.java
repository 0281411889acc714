/*
 * Exercises EventDatabaseHelper directly on three sessions, two tags, chairmen, speakers and two
 * exhibitors inserted before each test. It covers searches by numeric type, the merged list of
 * chairmen and speakers, and the "my" lists that favourites, notes, ratings and visits fill. It
 * also covers the equality used to compare synced rows, an upgrade that empties the tables, and
 * MonthUtils' fallback month. Rows are built with the factories from SyncRunnerTest, whose setter
 * names do not match the values they hold.
 */
package com.drareren.eurogin2017.database;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Tag;
import com.drareren.eurogin2017.data.Chairman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.drareren.eurogin2017.sync2.SyncRunnerTest.chairman;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.exhibitor;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.session;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.speaker;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The queries and setters that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseHelperTest {
    private final EventDatabaseHelper db = App.getDataStore();

    @Before
    public void fill() {
        // Sessions 1 and 3 share the type Plénière, and session 2 alone has type Atelier; the
        // search cases below depend on this.
        db.insertSession(session(1, "S1", "Ouverture", "Plénière", "Salle A", "2017-10-04", "09:00"));
        db.insertSession(session(2, "S2", "Frottis", "Atelier", "Salle B", "2017-10-04", "14:00"));
        db.insertSession(session(3, "S3", "Clôture", "Plénière", "Amphi", "2017-10-05", "16:00"));
        for (Tag tag : new Tag[]{tag("t1", "Vaccins"), tag("t2", "Dépistage")}) {
            db.insertTag(tag);
        }
        // Session 2 holds both tags and session 3 only t2, so a search matching both labels tests
        // that session 2 comes back once.
        db.insertSessionTag(2, "t1");
        db.insertSessionTag(2, "t2");
        db.insertSessionTag(3, "t2");
        // P1 chairs sessions 1 and 3 and is also a speaker, so it has three rows that must
        // collapse into one person.
        db.insertChairman(chairman("P1", 1, "Martin"));
        db.insertChairman(chairman("P1", 3, "Martin"));
        db.insertChairman(chairman("P2", 2, "Durand"));
        db.insertSpeaker(speaker("P1", 10, "Martin"));
        db.insertSpeaker(speaker("P3", 11, "Bernard"));
        db.insertExhibitor(exhibitor(100, "Labo Un"));
        db.insertExhibitor(exhibitor(101, "Labo Deux"));
    }

    /**
     * The session factory stores the session id with setFacultyId, so this yields the session ids
     * in the order returned.
     */
    private static List<Integer> ids(ArrayList<Session> sessions) {
        List<Integer> ids = new ArrayList<>();
        for (Session s : sessions) {
            ids.add(s.getFacultyId());
        }
        return ids;
    }

    @Test
    public void searchSessionsByEachType() {
        // Type codes as used here: 200 matches the session type, 201 a tag label, 202 the room,
        // and 204 any of title, type, room or tag label. "plén" finds sessions 1 and 3 despite the
        // case difference.
        assertEquals(List.of(1, 3), ids(db.searchSessions("plén", 200)));
        assertEquals(List.of(2, 3), ids(db.searchSessions("Dépistage", 201)));
        assertEquals(List.of(3), ids(db.searchSessions("amphi", 202)));
        // Title, type, room or tag label; a session with two matching tags comes back once.
        assertEquals(List.of(2), ids(db.searchSessions("Frottis", 204)));
        assertEquals(List.of(1, 3), ids(db.searchSessions("Plénière", 204)));
        assertEquals(List.of(1), ids(db.searchSessions("Salle A", 204)));
        assertEquals(List.of(2, 3), ids(db.searchSessions("Dépistage", 204)));
        assertEquals(List.of(2), ids(db.searchSessions("vacc", 201)));
        // "s" appears in both tag labels; session 2 matches through both and session 3 through t2,
        // giving [2, 3] with no repeat.
        assertEquals(List.of(2, 3), ids(db.searchSessions("s", 201)));
        // An unknown type code returns nothing, even for a title that exists.
        assertTrue(db.searchSessions("Ouverture", 999).isEmpty());
    }

    @Test
    public void chairmenAndSpeakersComeBackOncePerPerson() {
        List<String> nums = new ArrayList<>();
        for (Chairman v : db.getAllChairmenAndSpeakers()) {
            // The factories store the person number with setRoom, so getRoom reads it back.
            nums.add(v.getRoom());
        }
        // P1's three rows give one entry. For this data the order follows last name
        // alphabetically.
        assertEquals(List.of("P3", "P2", "P1"), nums);
        // "mart" matches P1's last name on three rows but counts as one person.
        assertEquals(1, db.searchChairmenAndSpeakers("mart").size());
        // P1 chairs sessions 1 and 3, giving two sessions.
        assertEquals(2, db.getSessionsByPersonNum("P1").size());
    }

    @Test
    public void favouritesNotesAndRatingsFillTheMyLists() {
        assertTrue(db.getMySessions().isEmpty());
        assertTrue(db.getMyChairmenAndSpeakers().isEmpty());
        assertTrue(db.getMyExhibitors().isEmpty());

        // Session 1 becomes "mine" as a favourite, and session 2 through a note keyed by its
        // number "S2".
        db.setSessionFavorite(1, 1);
        db.setSessionNote("S2", "à revoir");
        // P1 as a favourite and P3 through a rating give two entries in the people list.
        db.setPersonFavorite("P1", 1);
        db.setPersonRating("clair", 4, "P3");
        db.setExhibitorNote(100, "stand A");
        // A rating alone does not make an exhibitor "mine".
        db.setExhibitorRating("", 5, 101);

        assertEquals(List.of(1, 2), ids(db.getMySessions()));
        assertEquals("à revoir", db.getSessionNote("S2"));
        assertEquals(2, db.getMyChairmenAndSpeakers().size());
        assertEquals(1, db.getMyExhibitors().size());
        // The exhibitor factory stores the id with setSessionId, so 100 is the one with a note.
        assertEquals(100, db.getMyExhibitors().get(0).getSessionId());

        // A visit to session 3 adds it to the list, and clearing the visit removes it again.
        db.setMyVisit(3, "", "session");
        assertEquals(List.of(1, 2, 3), ids(db.getMySessions()));
        db.clearMyVisit(3, "session");
        assertEquals(List.of(1, 2), ids(db.getMySessions()));
    }

    @Test
    public void syncDiffEqualityIgnoresUserFields() {
        Chairman stored = chairman("P1", 1, "Martin");
        Chairman received = chairman("P1", 1, "Martin");
        // Notes are user data, so they do not count in equality; a changed location does.
        received.setNotes("note");
        assertEquals(stored, received);
        received.setLocation("Nice");
        assertNotEquals(stored, received);

        // the server's nulls, read back as the text "null"
        Session[] copies = new Session[2];
        for (int i = 0; i < 2; i++) {
            // Both copies carry the text "null" in three fields and must still compare equal.
            copies[i] = session(1, "S1", "null", "Plénière", "null", "2017-10-04", "09:00");
            copies[i].setMobile("null");
        }
        assertEquals(copies[0], copies[1]);
    }

    @Test
    public void anUpgradeStartsOverWithEveryTableEmpty() {
        // Any upgrade, here from version 1 to 2, leaves the tables empty but usable, as the insert
        // right after shows.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertTrue(db.getAllSessions().isEmpty());
        assertTrue(db.getAbstractsBySearch("", "").isEmpty());
        db.insertSession(session(4, "S4", "Posters", "Atelier", "Hall", "2017-10-06", "10:00"));
        assertEquals(List.of(4), ids(db.getAllSessions()));
    }

    @Test
    public void aDateThatDoesNotReadGivesTheCurrentMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 month number the fallback
        // must return.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, MonthUtils.getMonthNumber(""));
    }
}
