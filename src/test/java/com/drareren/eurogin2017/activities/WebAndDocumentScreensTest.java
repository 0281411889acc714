package com.drareren.eurogin2017.activities;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.drareren.eurogin2017.sync2.SyncRunnerTest.pdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen and its offline message, the documents list, the abstracts list and an abstract's page. */
@RunWith(RobolectricTestRunner.class)
public class WebAndDocumentScreensTest {
    private static HomeActivity home() {
        App.getInstance().setAppLoaded(true);
        App.getInstance().setAutoSignSet(true);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void webPageLoadsItsUrl() {
        HomeActivity home = home();
        home.findViewById(R.id.relative_info).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = activity.findViewById(R.id.webview_site);
        String url = "https://portal.example/register/content.aspx?e=612&c=6090&top=0&menu=0";

        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Infos pratiques", text(activity.getSupportActionBar().getCustomView(), R.id.textView_action_bar_title));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineShowsTheMessageDialogInstead() {
        HomeActivity home = home();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.relative_exhibition).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(home).getNextStartedActivity());
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        View view = dialog.getView();
        assertEquals(home.getString(R.string.offline_message), text(view, R.id.textView_message));
        assertEquals(View.GONE, view.findViewById(R.id.textView_title).getVisibility());
        view.findViewById(R.id.textView_ok).performClick();
        assertFalse(dialog.getDialog().isShowing());
    }

    @Test
    public void documentsListThePdfFilesStored() {
        App.getDataStore().insertPdfFile(pdf("7", "Badge"));
        App.getDataStore().insertPdfFile(pdf("8", "Facture"));
        DocumentListActivity activity = Robolectric.buildActivity(DocumentListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_messages);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Facture", text(list.getChildAt(1), R.id.textView_pdf_title));
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("PDFFile").contains("8.pdf"));
    }

    @Test
    public void abstractsListedAndOneShown() {
        SQLiteDatabase db = App.getDataStore().getWritableDatabase();
        db.execSQL("INSERT INTO abstract_info (Id, Label, ClassType) VALUES (?, ?, ?), (?, ?, ?)",
                new Object[]{1, "Poster", "Type", 2, "HPV", "Theme"});
        db.execSQL("INSERT INTO abstracts (Id, Number, Type, Theme, Title, Area1) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{10, "P01", 1, 2, "Vaccin nonavalent", "Mesurer la couverture"});
        db.execSQL("INSERT INTO co_authors (Id, Firstname, Lastname, Email) VALUES (?, ?, ?, ?)",
                new Object[]{5, "Marie", "Curie", "m@curie.fr"});
        db.execSQL("INSERT INTO abstract_authors (Id, AbstractId, Order_) VALUES (?, ?, ?)", new Object[]{5, 10, 1});
        App.getEditor().putString("AbstractMeta", "{\"AreaName1\":\"Objectifs\",\"AreaName2\":\"\",\"AreaName3\":\"\","
                + "\"AreaName4\":\"\",\"AreaName5\":\"\",\"AreaName6\":\"\",\"AreaName7\":\"\",\"AreaName8\":\"\","
                + "\"AreaName9\":\"\",\"AreaName10\":\"\"}").commit();

        AbstractListActivity list = Robolectric.buildActivity(AbstractListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview_abstracts);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Vaccin nonavalent", text(rows.getChildAt(0), R.id.textview_title));
        assertEquals("Poster, HPV", text(rows.getChildAt(0), R.id.textview_type));

        rows.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        AbstractActivity page = Robolectric.buildActivity(AbstractActivity.class, next).setup().get();
        String html = shadowOf((WebView) page.findViewById(R.id.webview_abstract)).getLastLoadData().data;
        for (String part : new String[]{"Vaccin nonavalent", "Poster", "HPV", "P01", "M. Curie", "m@curie.fr", "Objectifs", "Mesurer la couverture"}) {
            assertTrue(part, html.contains(part));
        }
    }
}
