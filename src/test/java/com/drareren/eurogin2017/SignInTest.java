/*
 * Exercises the sign-in calls of SyncManager against the server: by login and password, and by
 * phone check, code sent by SMS and code check. Each test waits on posted PersonName events or on
 * the strings the callbacks add to answers, then checks the saved user or the signed-in state.
 */
package com.drareren.eurogin2017;

import com.drareren.eurogin2017.common.PersonName;
import com.drareren.eurogin2017.sync.SyncManager;

import org.junit.Test;

import java.util.Arrays;

import static com.drareren.eurogin2017.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignInTest extends ServerTestBase {

    @Test
    public void loginSavesTheProfileAndPostsTheName() {
        // The login callback gets only failure messages, so an empty answers list after the name
        // event means success.
        SyncManager.getInstance().login("jweber", "secret-jonas", answers::add);
        waitFor(() -> count(PersonName.class) == 1);
        assertEquals("j0na55002", App.loadUser().getSignHash());
        assertEquals("Weber", App.loadUser().getLastname());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aWrongPasswordReportsTheServersMessage() {
        SyncManager.getInstance().login("jweber", "not-the-password", answers::add);
        waitFor(() -> !answers.isEmpty());
        assertEquals("Wrong login or password", answers.get(0));
        assertFalse(App.isSignedIn());
    }

    @Test
    public void phoneCheckSignInCodeAndCodeCheck() {
        String phone = "+33612345678";
        SyncManager sync = SyncManager.getInstance();
        sync.fetchByEmail(phone, callback);
        // The two phone calls are awaited one after the other so their replies land in answers in
        // order.
        waitFor(() -> answers.size() == 1);
        sync.fetchByToken(phone, callback);
        waitFor(() -> answers.size() == 2);
        assertEquals(Arrays.asList("ok", "ok"), answers);

        // the code is read from the SMS as VerificationActivity reads it
        String[] parts = SERVER.outbox.get(SERVER.outbox.size() - 1).split("http://eurogin2017.com/signin/");
        sync.verifyCode(phone, parts[parts.length - 1], answers::add);
        waitFor(() -> count(PersonName.class) == 1);
        assertEquals("c1a1re5001", App.loadUser().getSignHash());
    }

    @Test
    public void aPhoneCheckTheServerFailsReachesTheCallback() {
        // Puts "attendee" in the server's failing set before the phone check; tearDown clears it.
        SERVER.failing.add("attendee");
        SyncManager.getInstance().fetchByEmail("+33612345678", callback);
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0).startsWith("error"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        String phone = "+4915112345678";
        // A code is requested first, so the check below is compared with one the server sent.
        SyncManager.getInstance().fetchByToken(phone, callback);
        waitFor(() -> answers.size() == 1);
        SyncManager.getInstance().verifyCode(phone, "000000x", answers::add);
        waitFor(() -> answers.size() == 2);
        assertEquals("Wrong code", answers.get(1));
        assertFalse(App.isSignedIn());
    }
}
