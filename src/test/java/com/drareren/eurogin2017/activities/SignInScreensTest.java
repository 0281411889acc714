/*
 * Tests the login form's validation and the auto-sign dialog that HomeActivity shows on a phone
 * with a line number, on top of the server setup from ServerTestBase. Requests are counted by URL
 * fragment before and after an action, so a test can assert that nothing new was sent.
 * homeCheckingThePhone() fakes the phone number, SIM country and SMS permission, then builds
 * HomeActivity. Tests that need the dialog poll the fragment manager with TestSupport.waitFor,
 * because it only appears once the phone check has answered.
 */
package com.drareren.eurogin2017.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.ServerTestBase;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.dialog.AutoSignDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login form's errors, and the auto-sign dialog's "no". */
public class SignInScreensTest extends ServerTestBase {

    @Test
    public void emptyLoginAndShortPasswordShowErrorsAndSendNothing() {
        // Baseline count of requests to attendee.ashx made so far; the last assertion compares
        // against it rather than against zero.
        long sent = requests("attendee.ashx");
        Intent intent = new Intent(App.getInstance(), LoginActivity.class).putExtra("manual_login", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText password = activity.findViewById(R.id.editText_password);
        // The username is left empty and the password has three characters, so one click fails
        // both checks at once.
        password.setText("abc");
        activity.findViewById(R.id.button_sign_in).performClick();
        // Flushes work posted to the main looper before the error texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ce champ est obligatoire", ((EditText) activity.findViewById(R.id.editText_username)).getError().toString());
        assertEquals("Ce mot de passe est trop court", password.getError().toString());
        // The progress bar staying invisible, together with the unchanged request count, shows no
        // sign-in was attempted.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_login).getVisibility());
        assertEquals(sent, requests("attendee.ashx"));
    }

    /** Home, once loaded, on a registered attendee's phone: unless auto-sign was chosen, it checks the number at once. */
    private static ActivityController<HomeActivity> homeCheckingThePhone() {
        // The telephony service is faked through its shadow so the phone check has a number and a
        // country to work with.
        TelephonyManager phone = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("0612345678");
        shadowOf(phone).setSimCountryIso("fr");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_SMS);
        // Setting loaded before setup makes home start the check while it is built.
        // aPhoneCheckAnsweredOnceHomeIsStoppedShowsNoDialog instead clears this flag to reach the
        // check through a sync event.
        App.getInstance().setAppLoaded(true);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test
    public void autoSignNoOnlyStoresTheChoice() {
        // Baseline of requests whose URL contains "signin=1"; answering no must leave it
        // unchanged.
        long sent = requests("signin=1");
        HomeActivity home = homeCheckingThePhone().get();
        // The dialog appears only after the phone check answers, so the test polls for it instead
        // of idling the looper once.
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG) != null);
        home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG).getView().findViewById(R.id.button_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Answering no stores two separate facts: auto-sign is off, and a choice has been made.
        assertFalse(App.getInstance().isAutoSignIn());
        assertTrue(App.getInstance().isAutoSignSet());
        // The dialog is removed, no screen is started and no sign-in request goes out.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(sent, requests("signin=1"));
    }

    @Test
    public void theAutoSignDialogKeepsItsTextsAcrossARotation() {
        ActivityController<HomeActivity> screen = homeCheckingThePhone();
        TestSupport.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG) != null);
        // recreate() rebuilds home as after a rotation; the dialog fragment is found again by its
        // tag and must show the same resource texts.
        HomeActivity home = screen.recreate().get();
        View dialog = home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG).getView();
        assertEquals(home.getString(R.string.auto_sign_title), ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(home.getString(R.string.auto_sign_message), ((TextView) dialog.findViewById(R.id.textview_message)).getText().toString());
    }

    @Test
    public void aPhoneCheckAnsweredOnceHomeIsStoppedShowsNoDialog() {
        // With auto-sign already marked as set, setup does not start the check. The flag is
        // cleared afterwards, so only the sync event below starts it.
        App.getInstance().setAutoSignSet(true);
        ActivityController<HomeActivity> screen = homeCheckingThePhone();
        // Home is paused and stopped before the check begins, so its answer arrives while the
        // screen is in the background.
        screen.pause().stop();
        // the first sync ends while home is in the background, and the phone check starts
        App.getInstance().setAutoSignSet(false);
        // With the app no longer marked loaded, the posted sync event is what starts the phone
        // check.
        App.getInstance().setAppLoaded(false);
        AtomicBoolean answered = new AtomicBoolean();
        // Each finished request overwrites the flag, so the wait below ends once the most recently
        // finished request is the attendee.ashx call.
        RequestQueue.RequestFinishedListener<Object> listener = request -> answered.set(request.getUrl().contains("attendee.ashx"));
        App.getRequestQueue().addRequestFinishedListener(listener);
        EventBus.getDefault().post(new SyncStatusEvent());
        TestSupport.waitFor(answered::get);
        // Removed so that later requests on the shared queue stop touching this test's flag.
        App.getRequestQueue().removeRequestFinishedListener(listener);
        // The answer came while home was stopped, and no dialog fragment was added.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG));
    }
}
