package com.drareren.eurogin2017.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.ServerTestBase;
import com.drareren.eurogin2017.TestSupport;
import com.drareren.eurogin2017.dialog.AutoSignDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login form's errors, and the auto-sign dialog's "no". */
public class SignInScreensTest extends ServerTestBase {

    @Test
    public void emptyLoginAndShortPasswordShowErrorsAndSendNothing() {
        long sent = requests("attendee.ashx");
        Intent intent = new Intent(App.getInstance(), LoginActivity.class).putExtra("manual_login", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText password = activity.findViewById(R.id.editText_password);
        password.setText("abc");
        activity.findViewById(R.id.button_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ce champ est obligatoire", ((EditText) activity.findViewById(R.id.editText_username)).getError().toString());
        assertEquals("Ce mot de passe est trop court", password.getError().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_login).getVisibility());
        assertEquals(sent, requests("attendee.ashx"));
    }

    @Test
    public void autoSignNoOnlyStoresTheChoice() {
        TelephonyManager phone = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("0612345678");
        shadowOf(phone).setSimCountryIso("fr");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_SMS);
        App.getInstance().setAppLoaded(true);
        long sent = requests("signin=1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG) != null);
        home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG).getView().findViewById(R.id.button_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(App.getInstance().isAutoSignIn());
        assertTrue(App.getInstance().isAutoSignSet());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AutoSignDialog.TAG));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(sent, requests("signin=1"));
    }
}
