/*
 * Opens the web page screen from home's info tile and the offline message from the exhibition
 * tile, with shared state reset before each test. home() turns on the loaded and auto-sign flags
 * before setup. The first test follows the started intent into WebViewActivity and checks the
 * loaded URL and the action bar title. It also checks that the loading dialog closes when the page
 * finishes. The second test removes the active network, checks that no screen starts, and checks
 * that the message dialog survives a rotation and closes on OK.
 */
package com.drareren.eurogin2017.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen and its offline message. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    @Before
    public void forgetEarlierTests() throws ReflectiveOperationException {
        // Runs before each test so neither test sees the other's flags or screens.
        TestSupport.reset();
    }

    private static ActivityController<HomeActivity> home() {
        // Both flags are set before setup so home is built with them already on.
        App.getInstance().setAppLoaded(true);
        App.getInstance().setAutoSignSet(true);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void webPageLoadsItsUrl() {
        HomeActivity home = home().get();
        // The info tile's click starts an activity whose intent is then used to build
        // WebViewActivity.
        home.findViewById(R.id.relative_info).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = activity.findViewById(R.id.webview_site);
        String url = "https://portal.example/register/content.aspx?e=612&c=6090&top=0&menu=0";

        // The shadow WebView only records what it was asked to load, so the URL is compared rather
        // than any page content.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Infos pratiques", text(activity.getSupportActionBar().getCustomView(), R.id.textView_action_bar_title));
        // A dialog is showing while the page loads; calling the client's onPageFinished by hand
        // must hide it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineShowsTheMessageDialogInstead() {
        ActivityController<HomeActivity> screen = home();
        HomeActivity home = screen.get();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the exhibition tile see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.relative_exhibition).performClick();
        // Runs posted main-looper work so the dialog fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // Offline, the tile starts no screen and shows the message dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        View view = dialog.getView();
        assertEquals(home.getString(R.string.offline_message), text(view, R.id.textView_message));
        // The title view is hidden, so this dialog shows only its message.
        assertEquals(View.GONE, view.findViewById(R.id.textView_title).getVisibility());
        // rebuilt after a rotation, it shows the same message
        dialog = (DialogFragment) screen.recreate().get().getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        view = dialog.getView();
        assertEquals(home.getString(R.string.offline_message), text(view, R.id.textView_message));
        view.findViewById(R.id.textView_ok).performClick();
        // The OK text dismisses the restored dialog.
        assertFalse(dialog.getDialog().isShowing());
    }
}
