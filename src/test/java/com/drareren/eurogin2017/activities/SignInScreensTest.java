package com.drareren.eurogin2017.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.dialog.AutoSignDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login form errors, the SMS code and the auto-sign dialog; the server answers "ok" to the phone steps. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private RequestQueue queue;
    private HomeActivity home;

    @Before
    public void phoneAndServer() throws Exception {
        TelephonyManager phone = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("0612345678");
        shadowOf(phone).setSimCountryIso("fr");
        queue = new RequestQueue(new NoCache(), request -> {
            if (!request.getUrl().contains("phone=")) {
                throw new VolleyError("no server");
            }
            return new NetworkResponse("{\"MSG\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        }) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                sent.add(request.getUrl());
                return super.add(request);
            }
        };
        queue.start();
        setQueue(queue);
    }

    @After
    public void stopServer() throws Exception {
        queue.stop();
        setQueue(null);
    }

    private static void setQueue(RequestQueue queue) throws Exception {
        Field field = App.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        field.set(null, queue);
    }

    private View homeAutoSignDialog() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_SMS);
        App.getInstance().setAppLoaded(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG) != null);
        View dialog = home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG).getView();
        assertEquals("Connexion automatique", ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
        return dialog;
    }

    @Test
    public void emptyLoginAndShortPasswordShowErrorsAndSendNothing() {
        Intent intent = new Intent(App.getInstance(), LoginActivity.class).putExtra("manual_login", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText password = activity.findViewById(R.id.editText_password);
        password.setText("abc");
        activity.findViewById(R.id.button_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ce champ est obligatoire", ((EditText) activity.findViewById(R.id.editText_username)).getError().toString());
        assertEquals("Ce mot de passe est trop court", password.getError().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_login).getVisibility());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void smsCodeFillsTheCodeField() throws Exception {
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class,
                new Intent(App.getInstance(), VerificationActivity.class)).setup().get();
        byte[] text = "Votre code : http://eurogin2017.com/signin/4711".getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x71, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00});
        pdu.write(text.length);
        pdu.write(text);
        App.getInstance().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4711", ((EditText) activity.findViewById(R.id.edit_text_code)).getText().toString());
    }

    @Test
    public void homeAutoSignYesSignsInByPhoneAndOpensVerification() {
        homeAutoSignDialog().findViewById(R.id.button_yes).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);

        assertEquals(VerificationActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(sent.stream().anyMatch(url -> url.endsWith("phone=%2B33612345678&signin=1")));
        assertTrue(App.getInstance().isAutoSignIn());
        assertTrue(App.getInstance().isAutoSignSet());
        assertEquals("+33612345678", App.getPreferences().getString("phone_number", ""));
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG));
    }

    @Test
    public void homeAutoSignNoOnlyStoresTheChoice() {
        homeAutoSignDialog().findViewById(R.id.button_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(App.getInstance().isAutoSignIn());
        assertTrue(App.getInstance().isAutoSignSet());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(sent.stream().anyMatch(url -> url.contains("signin=1")));
    }
}
