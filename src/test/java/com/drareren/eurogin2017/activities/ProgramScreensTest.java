/*
 * Robolectric tests of the program screens, plus static helpers that the other screen tests
 * import. text reads a TextView and root gives the window's decor view; page finds a ViewPager
 * fragment by its tag, list lays out a RecyclerView so its rows exist, started checks and returns
 * the next started intent, and filled blanks null String fields. detail() seeds one session with a
 * chairman, an intervention with an abstract URL and a speaker, then opens ProgramDetailActivity
 * on it. The favourite, note and evaluation are read back through getYearsExperience,
 * getQualifications, getSortIndex and getQuote.
 */
package com.drareren.eurogin2017.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Intervention;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.drareren.eurogin2017.sync2.SyncRunnerTest.chairman;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.intervention;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.session;
import static com.drareren.eurogin2017.sync2.SyncRunnerTest.speaker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program: a tab per date, half-day pages, a session's detail with its buttons and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest {
    @Before
    public void forgetEarlierTests() throws ReflectiveOperationException {
        TestSupport.reset();
    }

    private final EventDatabaseHelper db = App.getDataStore();
    /**
     * Holds the SubscriberExceptionEvents received while this test object is registered on
     * EventBus.
     */
    private final List<SubscriberExceptionEvent> failures = new ArrayList<>();

    /**
     * Fails with a ClassCastException if the view is not a TextView, or with a
     * NullPointerException if the id is absent.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The decor view lets findViewById search the whole window, not only the content layout.
     */
    static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its pages;
     * position 0 is the first tab. A page that was never created gives null and makes getView
     * throw.
     */
    static View page(FragmentManager fm, int pagerId, int position) {
        return fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    /**
     * Without an exact measure and layout, the RecyclerView creates no child rows under
     * Robolectric, and getChildAt returns null.
     */
    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each start can be checked only
     * once. The assertion compares the component's class name with the screen expected.
     */
    static Intent started(android.app.Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Only the fields declared on the item's own class are visited, not those of its superclasses,
     * and String fields that already hold a value are left as they are.
     */
    static <T> T filled(T item) throws IllegalAccessException {
        for (Field f : item.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == String.class && f.get(item) == null) f.set(item, "");
        }
        return item;
    }

    /**
     * Showing a DialogFragment commits its transaction later, so the looper is idled first; before
     * that, findFragmentByTag returns null.
     */
    private View dialog(ProgramDetailActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Links session 1, chairman P1, intervention 10 of session 1 and speaker P3 of intervention
     * 10. The intent asks for session 1 at position 0, with ProgramActivity as its parent.
     */
    private ProgramDetailActivity detail() {
        db.insertSession(session(1, "S1", "Ouverture", "Plénière", "Salle A", "2017.10.04", "09:00"));
        db.insertChairman(chairman("P1", 1, "Martin"));
        Intervention welcome = intervention(10, 1, "Accueil");
        welcome.setAbstract("http://127.0.0.1/abstracts/10.html");
        db.insertIntervention(welcome);
        db.insertSpeaker(speaker("P3", 10, "Bernard"));
        Intent intent = new Intent(App.getInstance(), ProgramDetailActivity.class)
                .putExtra("session", 1).putExtra("position", 0).putExtra("parent", "ProgramActivity");
        return Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
    }

    @Test
    public void programShowsDateTabsAndHalfDayPages() {
        db.insertSession(session(1, "S1", "Ouverture", "Plénière", "Salle A", "2017.10.04", "09:00"));
        Session smears = session(2, "S2", "Frottis", "Atelier", "Salle B", "2017.10.04", "14:00");
        // no category, as the server's null reads, and a theme
        smears.setPhone("null");
        smears.setMobile("Dépistage");
        db.insertSession(smears);
        db.insertSession(session(3, "S3", "Clôture", "Plénière", "Amphi", "2017.10.05", "16:00"));
        Intent intent = new Intent(App.getInstance(), ProgramActivity.class).putExtra("LabelTypeSession", "Program");
        ActivityController<ProgramActivity> screen = Robolectric.buildActivity(ProgramActivity.class, intent).setup();
        ProgramActivity activity = screen.get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pagersliding_programme)).getChildAt(0);
        // Three sessions fall on two dates, 04 and 05 Oct, which gives two tabs.
        assertEquals(2, tabs.getChildCount());
        assertEquals("04 Oct", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("05 Oct", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The half-day pages sit in the day fragment's child fragment manager, under the same
        // switcher tag scheme as the pages.
        Fragment day = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_programme + ":0");
        ViewGroup halves = (ViewGroup) ((ViewGroup) day.getView().findViewById(R.id.pagersliding_first)).getChildAt(0);
        assertEquals("Morning", ((TextView) halves.getChildAt(0)).getText().toString());
        assertEquals("Afternoon", ((TextView) halves.getChildAt(1)).getText().toString());
        RecyclerView morning = list(page(day.getChildFragmentManager(), R.id.viewpager_first, 0), R.id.recyclerview_programme);
        RecyclerView afternoon = list(page(day.getChildFragmentManager(), R.id.viewpager_first, 1), R.id.recyclerview_programme);
        // On 04 Oct, 09:00 falls on the morning page and 14:00 on the afternoon page; S3 is on the
        // other tab.
        assertEquals(1, morning.getAdapter().getItemCount());
        assertEquals(1, afternoon.getAdapter().getItemCount());
        assertEquals("Frottis", text(afternoon.getChildAt(0), R.id.textView_title));
        // The label puts the theme set through setMobile above "Atelier", and the "null" category
        // adds no line.
        assertEquals("Dépistage\nAtelier", text(afternoon.getChildAt(0), R.id.textView_label_theme));
        morning.getChildAt(0).performClick();
        Intent next = started(activity, ProgramDetailActivity.class);
        assertEquals(1, next.getIntExtra("session", -1));
        assertEquals("ProgramActivity", next.getStringExtra("parent"));
        // back from the detail: a cancelled result with no data
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);

        // Destroying the screen must take it off EventBus; otherwise later posts would still reach
        // it.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void programOpenedBeforeAnySessionTakesTheUpdateThatBringsThem() {
        Intent intent = new Intent(App.getInstance(), ProgramActivity.class).putExtra("LabelTypeSession", "Program");
        // The screen opens on an empty store, and the session is inserted only after that.
        Robolectric.buildActivity(ProgramActivity.class, intent).setup();
        db.insertSession(session(1, "S1", "Ouverture", "Plénière", "Salle A", "2017.10.04", "09:00"));
        // EventBus hands a screen's exception on as an event of its own
        EventBus.getDefault().register(this);
        // Subscribers run on the posting thread by default, so any exception from the screen's
        // handler has been turned into a failure event before unregister returns.
        EventBus.getDefault().post(new UpdateUIEvent());
        EventBus.getDefault().unregister(this);
        assertTrue(failures.isEmpty());
    }

    @Subscribe
    public void onScreenFailure(SubscriberExceptionEvent event) {
        failures.add(event);
    }

    @Test
    public void detailShowsChairmenAndTalksAndSavesTheFavourite() {
        ProgramDetailActivity activity = detail();
        assertEquals("Ouverture", text(root(activity), R.id.textView_detail_title));
        TextView chairmen = activity.findViewById(R.id.textView_speakers_mod);
        // The name, first name and city come from the chairman helper.
        assertEquals("Chairman : Martin Anne (Paris)", chairmen.getText().toString());
        RecyclerView talks = list(root(activity), R.id.recyclerView_programme_details);
        assertEquals(1, talks.getAdapter().getItemCount());
        assertEquals("Accueil", text(talks.getChildAt(0), R.id.textView_detail_content_title));
        assertEquals("Bernard Paul (Lyon)", text(talks.getChildAt(0), R.id.textView_detail_content_sub_1));
        ((Spanned) chairmen.getText()).getSpans(0, chairmen.length(), ClickableSpan.class)[0].onClick(chairmen);
        assertEquals("P1", started(activity, FacultyDetailsActivity.class).getStringExtra("speaker"));

        View favorite = activity.findViewById(R.id.button_favorite);
        favorite.performClick();
        assertTrue(favorite.isSelected());
        // Each click toggles the stored favourite: the first stores 1 and selects the button, the
        // second stores 0 and deselects it.
        assertEquals(1, db.getSessionById(1).getYearsExperience());
        favorite.performClick();
        assertFalse(favorite.isSelected());
        assertEquals(0, db.getSessionById(1).getYearsExperience());
    }

    @Test
    public void aRecycledTalkRowDropsTheSpeakersOfItsLastTalk() {
        // A second talk at 09:20 with no speaker inserted, so binding position 1 gives a talk
        // without speakers.
        Intervention questions = intervention(11, 1, "Questions");
        questions.setStartTime("09:20");
        db.insertIntervention(questions);
        RecyclerView talks = list(root(detail()), R.id.recyclerView_programme_details);
        RecyclerView.ViewHolder row = talks.getChildViewHolder(talks.getChildAt(0));
        assertTrue(row.itemView.findViewById(R.id.textView_detail_content_sub_1).isShown());
        // The row first shows Accueil with Bernard's line. Binding it to the second talk must hide
        // that line, not leave Bernard's name in view.
        talks.getAdapter().onBindViewHolder(row, 1);
        assertEquals("Questions", text(row.itemView, R.id.textView_detail_content_title));
        assertFalse(row.itemView.findViewById(R.id.textView_detail_content_sub_1).isShown());
    }

    @Test
    public void noteAndEvaluateDialogsStoreWhatTheUserSaves() {
        ProgramDetailActivity activity = detail();
        View noteButton = activity.findViewById(R.id.button_note);
        noteButton.performClick();
        View note = dialog(activity, "NoteDialog");
        assertEquals("Ouverture", text(note, R.id.textview_title));
        ((EditText) note.findViewById(R.id.edittext_content)).setText("À revoir");
        note.findViewById(R.id.button_valider).performClick();
        // Lets the work posted by the save run before the stored note is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("À revoir", db.getSessionById(1).getQualifications());
        assertTrue(noteButton.isSelected());

        activity.findViewById(R.id.button_evaluate).performClick();
        View evaluate = dialog(activity, "EvaluateDialog");
        ((RatingBar) evaluate.findViewById(R.id.ratingBar_evaluate)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.edittext_comment)).setText("Très clair");
        evaluate.findViewById(R.id.button_valider).performClick();
        // The rating of 4 is stored and read back through getSortIndex, and the comment through
        // getQuote.
        assertEquals(4, db.getSessionById(1).getSortIndex());
        assertEquals("Très clair", db.getSessionById(1).getQuote());
        assertTrue(activity.findViewById(R.id.button_evaluate).isSelected());
    }

    @Test
    public void aTalksButtonsOpenTheAskQuestionDialogAndItsAbstractPage() {
        ProgramDetailActivity activity = detail();
        RecyclerView talks = list(root(activity), R.id.recyclerView_programme_details);
        talks.getChildAt(0).findViewById(R.id.button_ask_question).performClick();
        View ask = dialog(activity, "AskQuestionDialog");
        assertEquals("Accueil", text(ask, R.id.textview_title));
        assertTrue(ask.findViewById(R.id.button_send).isShown());

        View abstractButton = talks.getChildAt(0).findViewById(R.id.button_abstract);
        assertTrue(abstractButton.isShown());
        abstractButton.performClick();
        // The abstract URL set on intervention 10 in detail() is passed unchanged as the
        // key-web-view-url extra.
        assertEquals("http://127.0.0.1/abstracts/10.html", started(activity, WebViewActivity.class).getStringExtra("key-web-view-url"));
    }
}
