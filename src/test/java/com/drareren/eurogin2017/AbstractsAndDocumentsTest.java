/*
 * Drives the abstracts and documents screens the way a person reaches them from the home screen,
 * after syncing the server's data into the app. Every screen is built through open, which keeps
 * its controller so closeScreens can tear each one down after the test; openFromHome checks the
 * intent a home tile starts before opening its target. rows lays a list out at a fixed size and
 * reads one title per adapter item, and select changes a spinner and lets its posted callbacks
 * run, so each assertion sees the list after the search or filter has applied.
 */
package com.drareren.eurogin2017;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drareren.eurogin2017.activities.AbstractActivity;
import com.drareren.eurogin2017.activities.AbstractListActivity;
import com.drareren.eurogin2017.activities.DocumentActivity;
import com.drareren.eurogin2017.activities.DocumentListActivity;
import com.drareren.eurogin2017.activities.HomeActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static com.drareren.eurogin2017.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tiles of the abstracts and the documents, over the stand-in server's data. */
public class AbstractsAndDocumentsTest extends ServerTestBase {

    /**
     * Controllers of every screen opened in the current test, in opening order, read by
     * closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Nothing else tears these activities down, and the default EventBus outlives the test, so
     * each screen is also unregistered from it; otherwise a screen from this test could keep
     * getting events posted in later tests.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
            EventBus.getDefault().unregister(controller.get());
        }
    }

    /**
     * Marks the app loaded before home opens, clicks the tile and asserts the started intent names
     * the expected class; that intent is then reused as is, so its extras reach the screen (the
     * documents test checks one).
     */
    private <T extends Activity> T openFromHome(int tile, Class<T> screen) {
        App.getInstance().setAppLoaded(true);
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * Measuring and laying out at exactly 1600 by 1600 px makes the RecyclerView bind its rows;
     * the loop then assumes every item got a child view, so a list whose rows do not all fit would
     * fail on a null child. For two items the result is "first;second;", each title followed by a
     * semicolon.
     */
    private static String rows(RecyclerView list, int title) {
        int size = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1600, 1600);
        String titles = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles += ((TextView) list.getChildAt(i).findViewById(title)).getText() + ";";
        }
        return titles;
    }

    private static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        // setSelection without animation only records the change; idling the main looper runs the
        // selection callbacks the spinner posts, so the list has been filtered when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAbstractsTileListsTheServersAbstractsAndEachSearchNarrowsThem() {
        // Waits for eleven sync-step events and no pending sync, so every list below is read from
        // fully synced data.
        syncAll(11);
        AbstractListActivity screen = openFromHome(R.id.relative_abstracts, AbstractListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview_abstracts);
        int title = R.id.textview_title;
        assertEquals("HPV testing after treatment;Self-sampling reaches under-screened women;"
                + "Vaccine uptake in adolescent boys;", rows(list, title));
        ((EditText) screen.findViewById(R.id.editText_abstract_search)).setText("vaccin");
        // The search runs on the go button, not on the text change alone.
        screen.findViewById(R.id.textView_search_go).performClick();
        assertEquals("Vaccine uptake in adolescent boys;", rows(list, title));
        // Each filter is picked after its search type, because changing the type replaces the
        // filter's labels.
        select(screen, R.id.spinner_abstract_search_type, 1);
        select(screen, R.id.spinner_abstract_search_filter, 1);
        assertEquals("HPV testing after treatment;", rows(list, title));
        select(screen, R.id.spinner_abstract_search_type, 2);
        // another kind's labels: the filter shows its first, the one searched
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spinner_abstract_search_filter)).getSelectedItemPosition());
        select(screen, R.id.spinner_abstract_search_filter, 0);
        assertEquals("HPV testing after treatment;Self-sampling reaches under-screened women;", rows(list, title));
        select(screen, R.id.spinner_abstract_search_type, 3);
        select(screen, R.id.spinner_abstract_search_filter, 2);
        assertEquals("Self-sampling reaches under-screened women;", rows(list, title));

        // After the last filter one row is left; clicking it starts the abstract page, opened here
        // from the intent the list screen started.
        list.getChildAt(0).performClick();
        AbstractActivity page = open(AbstractActivity.class, shadowOf(screen).getNextStartedActivity());
        // The page renders through loadData, so the shadow's last loaded data is the HTML to
        // search; each expected string doubles as the assertion message, naming what is missing.
        String html = shadowOf((WebView) page.findViewById(R.id.webview_abstract)).getLastLoadData().data;
        for (String shown : new String[]{"Self-sampling reaches under-screened women", "Clinical research", "Oral",
                "Screening", "Self-sampling, HPV testing", "A. Lindqvist, P. Jansen", "anna.lindqvist@example.org",
                "Background", "Many women never attend screening."}) {
            assertTrue(shown, html.contains(shown));
        }
    }

    @Test
    public void theDocumentsTileListsTheAttendeesFilesAndOpensOneDownloaded() throws Exception {
        // Signed in first; this run is awaited for twelve sync-step events rather than eleven.
        signIn("claire.martin@example.org", "secret-claire");
        syncAll(12);
        DocumentListActivity screen = openFromHome(R.id.relative_documents, DocumentListActivity.class);
        assertEquals("DOC", screen.getIntent().getStringExtra("ID"));
        RecyclerView files = screen.findViewById(R.id.recyclerview_messages);
        assertEquals("Certificate of attendance;Final programme;", rows(files, R.id.textView_pdf_title));
        files.getChildAt(0).performClick();
        // The storage permission is granted before the document screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DocumentActivity document = open(DocumentActivity.class, shadowOf(screen).getNextStartedActivity());
        PDFView pdf = document.findViewById(R.id.pdfView);
        // The download ends off the main thread, so the test polls until the viewer holds a file,
        // then compares its bytes with the server's copy.
        waitFor(() -> pdf.getFile() != null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/certificate.pdf")),
                Files.readAllBytes(pdf.getFile().toPath()));

        // the other file's download, cancelled from its dialog before it ends, lets the CPU sleep
        PausedExecutorService background = new PausedExecutorService();
        // With AsyncTask work sent to a paused executor, the second download cannot run until
        // runAll, which keeps the screen in its downloading state while the wake lock and dialog
        // are checked.
        ShadowPausedAsyncTask.overrideExecutor(background);
        files.getChildAt(1).performClick();
        open(DocumentActivity.class, shadowOf(screen).getNextStartedActivity());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Cancelling the dialog and idling the main looper runs its cancel handling before the
        // background task is let run; waitFor then gives the lock's release time to happen.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        waitFor(() -> !lock.isHeld());
    }
}
