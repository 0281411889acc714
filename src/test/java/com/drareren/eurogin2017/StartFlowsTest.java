/*
 * Runs the whole app through Device, starting from the launcher or a link, and checks the flows
 * that begin without a direct call: the splash and first sync, push registration, phone sign-in by
 * SMS or link, logout and login, push notifications and the timed refreshes. startApp launches and
 * runs device time until home shows with the app loaded and no progress dialog. closeApp closes
 * the device after each test, so every test must create one.
 */
package com.drareren.eurogin2017;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.drareren.eurogin2017.activities.HomeActivity;
import com.drareren.eurogin2017.activities.LoginActivity;
import com.drareren.eurogin2017.activities.MessageActivity;
import com.drareren.eurogin2017.activities.VerificationActivity;
import com.drareren.eurogin2017.services.GcmMessageListenerService;
import com.drareren.eurogin2017.sync.SyncManager;
import com.google.android.gms.gcm.GcmPubSub;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app started from its launcher, and the flows that start on their own, against the stub server. */
public class StartFlowsTest extends ServerTestBase {
    /**
     * Set by every test, through startApp or directly, since closeApp closes it.
     */
    private Device device;

    @After
    public void closeApp() {
        device.close();
    }

    private void startApp(String phone) {
        device = new Device(phone);
        device.launch();
        // Up to one minute of device time, still bounded by runUntil's wall-clock deadline.
        assertTrue(device.runUntil(() -> device.current() instanceof HomeActivity
                && App.getInstance().isAppLoaded() && !device.progressShown(), Duration.ofMinutes(1)));
    }

    private void tap(int id) {
        device.current().findViewById(id).performClick();
    }

    @Test
    public void splashEndsOnHomeWithTheFirstSyncDone() {
        startApp("");
        // The first recorded screen must be the splash.
        assertTrue(device.screens.get(0).startsWith("== SplashActivity"));
        assertEquals(6, App.getDataStore().getAllSessions().size());
        assertFalse(App.getInstance().hasPendingSync());
    }

    @Test
    public void splashOpensHomeOnceAfterTheLocationSettingsAndThePermissionPrompt() {
        // With location denied and the network provider off, starting leads to the location
        // settings and then the permission prompt.
        device = new Device("");
        shadowOf(device.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // back from the location settings unchanged, then the permission prompt is dismissed
        device.launch();
        // The condition never holds, so all five seconds of device time run; step answers the
        // settings screen with RESULT_CANCELED since it lies outside the app's package.
        device.runUntil(() -> false, Duration.ofSeconds(5));
        // Home must have reached the top exactly once across both detours.
        assertEquals(1, device.screens.stream().filter(screen -> screen.startsWith("== HomeActivity")).count());
    }

    @Test
    public void splashRegistersForPushWithTheLocation() {
        startApp("");
        String token = App.getPushToken();
        // The install request carries the push token and the device's location, and exactly one
        // must have been sent.
        assertEquals(1, requests("/events/ext/mobile/?e=612&action=install&device=android&id=" + token + "&long=-1.5536&lat=47.2184"));
        assertTrue(App.getPreferences().getBoolean("token_sent_to_server", false));
        assertEquals(Collections.singleton("/topics/global"), GcmPubSub.getInstance(device.app).getTopics());
    }

    @Test
    public void phoneSignInThroughTheSmsCode() {
        startApp("+33612345678");
        // Waits until a shown dialog has a yes button before clicking it.
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_yes) != null, Duration.ofSeconds(10)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(device.runUntil(() -> device.current() instanceof VerificationActivity && !SERVER.outbox.isEmpty(), Duration.ofSeconds(10)));
        // The server's last SMS is delivered back as an incoming SMS, from which the verification
        // screen should fill in the six-character code.
        device.receiveSms("+33100000000", SERVER.outbox.get(SERVER.outbox.size() - 1));
        EditText code = device.current().findViewById(R.id.edit_text_code);
        assertEquals(6, code.getText().length());
        tap(R.id.button_verify_code);
        assertTrue(device.runUntil(() -> device.current() instanceof HomeActivity && App.isSignedIn(), Duration.ofSeconds(10)));
        assertTrue(App.getInstance().isAutoSignState());
        assertEquals("Claire Martin", ((TextView) device.current().findViewById(R.id.textView_action_bar_login)).getText().toString());
        assertTrue(device.runUntil(() -> !device.progressShown(), Duration.ofSeconds(10)));
    }

    @Test
    public void theSignInLinkSignsInAndIsRemembered() {
        // The app is not launched here; the code is requested directly and the link from the SMS
        // opens the verification screen by itself.
        device = new Device("+33612345678");
        SyncManager.getInstance().fetchByToken("+33612345678", callback);
        assertTrue(device.runUntil(() -> !answers.isEmpty(), Duration.ofSeconds(10)));
        String sms = SERVER.outbox.get(SERVER.outbox.size() - 1);
        device.openLink(sms.substring(sms.indexOf("http://")));
        assertTrue(device.current() instanceof VerificationActivity);
        assertEquals(6, ((EditText) device.current().findViewById(R.id.edit_text_code)).getText().length());
        tap(R.id.button_verify_code);
        assertTrue(device.runUntil(() -> device.current() instanceof HomeActivity && App.isSignedIn(), Duration.ofSeconds(10)));
        assertTrue(App.getInstance().isAutoSignState());
    }

    @Test
    public void logoutThenLoginByPassword() {
        // Signing in before launch makes the app start signed in, with the logout button shown.
        signIn("jweber", "secret-jonas");
        startApp("");
        tap(R.id.imageView_action_bar_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(device.runUntil(() -> device.current() instanceof LoginActivity, Duration.ofSeconds(5)));
        assertFalse(App.isSignedIn());
        ((EditText) device.current().findViewById(R.id.editText_username)).setText("jweber");
        ((EditText) device.current().findViewById(R.id.editText_password)).setText("secret-jonas");
        tap(R.id.button_sign_in);
        assertTrue(device.runUntil(() -> device.current() instanceof HomeActivity && App.isSignedIn(), Duration.ofSeconds(10)));
        assertEquals("Weber", App.loadUser().getLastname());
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheMessages() {
        startApp("");
        // Baseline, so only the fetch caused by the push message counts.
        long fetched = requests("file=push");
        Bundle data = new Bundle();
        data.putString("message", "La navette part à 18h");
        // Device.step picks up the started service and runs it; the data bundle carries the
        // message text.
        device.app.startService(new Intent(device.app, GcmMessageListenerService.class)
                .putExtra("from", "/topics/global").putExtra("data", data));
        device.runUntil(() -> requests("file=push") > fetched, Duration.ofSeconds(5));
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(54);
        // The notification must show the pushed text and open MessageActivity.
        assertEquals("La navette part à 18h", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messagesRefreshEveryFiveMinutesAndAllDataEveryTen() {
        startApp("");
        long messages = requests("file=push");
        long references = references();
        // Advances the main looper clock by five minutes in one go; runUntil then lets the network
        // replies come in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(device.runUntil(() -> requests("file=push") > messages, Duration.ofSeconds(5)));
        // After five minutes the full-data request count must not have moved; after ten it must
        // have.
        assertEquals(references, references());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(device.runUntil(() -> references() > references, Duration.ofSeconds(5)));
    }

    private long references() {
        // Only requests ending in "file=" with nothing after it count, so "file=push" ones are
        // left out.
        return SERVER.requests.stream().filter(r -> r.endsWith("file=")).count();
    }
}
