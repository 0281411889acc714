/*
 * Feeds received lists through SyncRunner, one builder per entity type, and then checks the
 * database. The static factories build each entity with fixed values, and other test classes
 * import them to fill the database. store() marks eight sync flags pending, starts the eight
 * runners and waits for eight SyncStatusEvents. It then checks that every flag is cleared and no
 * sync is pending. The first test runs two rounds to show inserts, updates and deletes. The second
 * shows that user notes and favourites survive a round with unchanged data.
 */
package com.drareren.eurogin2017.sync2;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Intervention;
import com.drareren.eurogin2017.data.Tag;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.data.PdfFile;
import com.drareren.eurogin2017.data.Message;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.data.Speaker;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The store job: received lists handed to SyncRunner end up in the database. */
@RunWith(RobolectricTestRunner.class)
public class SyncRunnerTest {
    /**
     * One flag per runner started in store(); the array's length is also the number of step events
     * store() waits for.
     */
    private static final String[] FLAGS = {"sync_sessions", "sync_tags", "sync_interventions", "sync_chairmen",
            "sync_speakers", "sync_exhibitors", "sync_messages", "sync_pdf"};

    private final EventDatabaseHelper db = App.getDataStore();
    /**
     * Counted by onStep and reset at the start of each store() call.
     */
    private int stepEvents;

    @Subscribe
    public void onStep(SyncStatusEvent event) {
        stepEvents++;
    }

    @Before
    public void register() {
        // Registered for each test and unregistered after it, so the default bus holds no instance
        // from an earlier test.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Values go into setters whose names do not match them. The id goes to setFacultyId, the
     * number to setEmail and the type to setName. The room goes to setWebsite, the date to
     * setDepartment and the start time to setOffice. setBuilding gets a fixed 12:00, and the tag
     * ids are copied into a mutable list.
     */
    public static Session session(int id, String number, String title, String type, String room, String date, String start, String... tags) {
        Session s = new Session();
        s.setFacultyId(id);
        s.setEmail(number);
        s.setTitle(title);
        s.setName(type);
        s.setWebsite(room);
        s.setDepartment(date);
        s.setOffice(start);
        s.setBuilding("12:00");
        s.setBio("");
        s.setPhoto("");
        s.setPhone("");
        s.setMobile("");
        s.setFax("");
        s.setTopics(new ArrayList<>(Arrays.asList(tags)));
        return s;
    }

    public static Tag tag(String id, String label) {
        Tag r = new Tag();
        // The id is written to two fields and the label to setFloor; tag searches in
        // EventDatabaseHelperTest match the label.
        r.setRoomName(id);
        r.setBuilding(id);
        r.setFloor(label);
        return r;
    }

    public static Intervention intervention(int id, int sessionId, String title) {
        Intervention i = new Intervention();
        i.setInterventionId(id);
        i.setSessionId(sessionId);
        i.setTitle(title);
        // Fixed times; the first test changes only the start time of one intervention to check
        // that an update is stored.
        i.setStartTime("09:00");
        i.setEndTime("09:20");
        i.setAbstract("");
        i.setInteractiveUrl("");
        return i;
    }

    public static Chairman chairman(String num, int sessionId, String lastname) {
        Chairman v = new Chairman();
        // The person number goes to setRoom and the title is always "Chairman", the same three
        // values that isChairmanStored takes. The last name goes to setStartDate, and a changed
        // location makes two otherwise equal rows differ.
        v.setRoom(num);
        v.setSessionId(sessionId);
        v.setTitle("Chairman");
        v.setStartDate(lastname);
        v.setEndDate("Anne");
        v.setLocation("Paris");
        v.setSpeaker("France");
        return v;
    }

    public static Speaker speaker(String num, int interventionId, String lastname) {
        Speaker v = new Speaker();
        // The intervention id goes to setSessionId; isSpeakerStored is queried with the same
        // number and intervention id.
        v.setRoom(num);
        v.setSessionId(interventionId);
        v.setTitle("Speaker");
        v.setStartDate(lastname);
        v.setEndDate("Paul");
        v.setLocation("Lyon");
        v.setSpeaker("France");
        return v;
    }

    public static Exhibitor exhibitor(int id, String firm) {
        Exhibitor e = new Exhibitor();
        e.setSessionId(id);
        e.setTitle(firm);
        // The level is derived from the id, so exhibitor(100, ...) gets "A100", as the first test
        // checks.
        e.setLevel("A" + id);
        e.setTags("10");
        e.setLanguage("20");
        return e;
    }

    public static Message message(int id, String text) {
        Message t = new Message();
        // The id given here is the one isMessageStored is later queried with.
        t.setTrackId(id);
        t.setTrackName(text);
        t.setTrackColor("2017-10-04");
        t.setTrackOrder(1);
        return t;
    }

    public static PdfFile pdf(String id, String title) {
        PdfFile s = new PdfFile();
        s.setFirstName(id);
        s.setLastName(title);
        s.setEmail("2017-10-01");
        s.setPhone("");
        // The id names both file fields, so pdf("7", ...) gets "7.pdf" and a loopback address
        // ending in "/7.pdf".
        s.setCompany(id + ".pdf");
        s.setPhotoUrl("http://127.0.0.1/" + id + ".pdf");
        return s;
    }

    /** Hands each list to its own runner, as SyncManager does, and waits for every task to end. */
    private void store(ArrayList<Session> sessions, ArrayList<Tag> tags, ArrayList<Intervention> interventions,
                       ArrayList<Chairman> chairmen, ArrayList<Speaker> speakers, ArrayList<Exhibitor> exhibitors,
                       ArrayList<Message> messages, ArrayList<PdfFile> pdfs) {
        for (String flag : FLAGS) {
            // Every flag starts true, so the check after the wait shows that each runner cleared
            // its own.
            App.getInstance().setSyncState(flag, true);
        }
        // Reset before any runner starts, so events from an earlier round are not counted.
        stepEvents = 0;
        new SyncRunner.SyncRunnerBuilder().setTags(tags).execute();
        new SyncRunner.SyncRunnerBuilder().setSessions(sessions).execute();
        new SyncRunner.SyncRunnerBuilder().setInterventions(interventions).execute();
        new SyncRunner.SyncRunnerBuilder().setChairmen(chairmen).execute();
        new SyncRunner.SyncRunnerBuilder().setSpeakers(speakers).execute();
        new SyncRunner.SyncRunnerBuilder().setExhibitors(exhibitors).execute();
        // Only the messages builder receives the App context.
        new SyncRunner.SyncRunnerBuilder(App.getInstance()).setMessages(messages).execute();
        new SyncRunner.SyncRunnerBuilder().setPdfFiles(pdfs).execute();
        // Eight events, one per runner, are needed before the database is read.
        TestSupport.waitFor(() -> stepEvents == FLAGS.length);
        for (String flag : FLAGS) {
            assertFalse(flag, App.getInstance().getSyncState(flag));
        }
        assertFalse(App.getInstance().hasPendingSync());
    }

    /**
     * Arrays.asList is fixed-size, so its items are copied into an ArrayList that can be resized.
     */
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void storesReceivedListsThenUpdatesInsertsAndDeletes() {
        store(list(session(1, "S1", "Ouverture", "Plénière", "Salle A", "2017-10-04", "09:00", "t1"),
                        session(2, "S2", "HPV", "Atelier", "Salle B", "2017-10-04", "14:00", "t1", "t2")),
                list(tag("t1", "Vaccins"), tag("t2", "Dépistage")),
                list(intervention(10, 1, "Accueil"), intervention(11, 2, "Tests HPV")),
                list(chairman("P1", 1, "Martin"), chairman("P2", 2, "Durand")),
                list(speaker("P1", 10, "Martin"), speaker("P3", 11, "Bernard")),
                list(exhibitor(100, "Labo Un"), exhibitor(101, "Labo Deux")),
                list(message(1, "Bienvenue"), message(2, "Pause café")),
                list(pdf("7", "Badge"), pdf("8", "Facture")));

        assertEquals(2, db.getAllSessions().size());
        // Session 2 was received with tags t1 and t2, and both links are stored in that order.
        assertEquals(Arrays.asList("t1", "t2"), db.getSessionTagIds(2));
        assertEquals(2, db.getAllTags().size());
        assertEquals(2, db.getAllInterventions().size());
        assertEquals(2, db.getAllChairmen().size());
        assertEquals(2, db.getAllSpeakers().size());
        assertEquals("A100", db.getExhibitorById(100).getLevel());
        assertEquals(2, db.getAllMessages().size());
        // Storing received messages sets the app's new-message flag.
        assertTrue(App.hasNewMessage());
        assertEquals(2, db.getAllPdfFiles().size());

        // One changed, one new and one gone in every list.
        Session renamed = session(2, "S2", "HPV et vaccins", "Atelier", "Salle B", "2017-10-04", "14:00", "t2", "t3");
        Intervention moved = intervention(11, 2, "Tests HPV");
        moved.setStartTime("10:00");
        Chairman chair = chairman("P2", 2, "Durand");
        chair.setLocation("Nice");
        Speaker talker = speaker("P3", 11, "Bernard");
        talker.setLocation("Lille");
        // Session 1 is absent from this round, and session 2 swaps tag t1 for t3.
        store(list(renamed, session(3, "S3", "Clôture", "Plénière", "Salle A", "2017-10-05", "16:00")),
                list(tag("t2", "Dépistage précoce"), tag("t3", "Traitement")),
                list(moved, intervention(12, 3, "Synthèse")),
                list(chair, chairman("P4", 3, "Petit")),
                list(talker, speaker("P4", 12, "Petit")),
                list(exhibitor(101, "Labo Deux SA"), exhibitor(102, "Labo Trois")),
                list(message(2, "Pause café à 10h30"), message(3, "Navette")),
                list(pdf("8", "Facture 2"), pdf("9", "Certificat")));

        // A row missing from the new list is deleted, not kept.
        assertNull(db.getSessionById(1));
        assertEquals("HPV et vaccins", db.getSessionById(2).getTitle());
        // The tag links follow the received list: t1 is dropped and t3 added.
        assertEquals(Arrays.asList("t2", "t3"), db.getSessionTagIds(2));
        assertEquals("Clôture", db.getSessionById(3).getTitle());
        assertFalse(db.isTagStored("t1"));
        assertTrue(db.isTagStored("t3"));
        assertFalse(db.isInterventionStored(10));
        // Session 2 has only intervention 11, whose changed start time is stored.
        assertEquals("10:00", db.getInterventionsBySession(2).get(0).getStartTime());
        assertTrue(db.isInterventionStored(12));
        // P1 chaired session 1 only, and it is absent from the second list, so its row is gone.
        assertFalse(db.isChairmanStored("P1", 1, "Chairman"));
        assertEquals("Nice", db.getChairmanByNum("P2").getLocation());
        assertTrue(db.isChairmanStored("P4", 3, "Chairman"));
        assertFalse(db.isSpeakerStored("P1", 10));
        assertEquals("Lille", db.getSpeakerByNum("P3").getLocation());
        assertTrue(db.isSpeakerStored("P4", 12));
        assertNull(db.getExhibitorById(100));
        assertEquals("Labo Deux SA", db.getExhibitorById(101).getTitle());
        assertTrue(db.isExhibitorStored(102));
        assertFalse(db.isMessageStored(1));
        assertTrue(db.isMessageStored(3));
        assertFalse(db.isPdfFileStored("7"));
        assertTrue(db.isPdfFileStored("9"));
        // Files 8 and 9 remain after 7 is dropped, so the count stays at 2.
        assertEquals(2, db.getAllPdfFiles().size());
    }

    @Test
    public void userDataSurvivesAnUnchangedRound() {
        // The same lists are reused, so the second round receives rows equal to the stored ones.
        ArrayList<Chairman> chairmen = list(chairman("P1", 1, "Martin"));
        ArrayList<Session> sessions = list(session(1, "S1", "Ouverture", "Plénière", "Salle A", "2017-10-04", "09:00"));
        store(sessions, list(), list(), chairmen, list(), list(), list(), list());
        // User data is written between the two rounds; the second round must not overwrite it.
        db.setPersonNote("P1", "à revoir");
        db.setSessionFavorite(1, 1);

        store(sessions, list(), list(), chairmen, list(), list(), list(), list());
        // The note and the favourite are still there after the unchanged round.
        assertEquals("à revoir", db.getChairmanNote("P1"));
        assertEquals(1, db.getMySessions().size());
    }
}
