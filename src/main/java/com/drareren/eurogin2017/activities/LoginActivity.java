/*
 * Signs the user in by username and password, or by the device's phone number, and sends them on
 * to HomeActivity. A user whose stored sign hash is non-empty goes straight Home, and nothing else
 * is set up. Otherwise onCreate sets up the sync manager, the event bus and the form. Unless the
 * intent asks for a manual login, it then runs a chain: permission check, loadPhoneNumber,
 * checkRegistration, and then either loginWithPhoneNumber or the auto-sign dialog. A phone login
 * answered "ok" opens VerificationActivity. A username login reports only failure messages itself;
 * success arrives as a PersonName on the default EventBus, and onLoginEvent then goes Home.
 */
package com.drareren.eurogin2017.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.common.PersonName;
import com.drareren.eurogin2017.dialog.AutoSignDialog;
import com.drareren.eurogin2017.database.KeyboardUtils;
import com.drareren.eurogin2017.database.NavigationUtils;
import com.drareren.eurogin2017.database.NetworkUtils;
import com.drareren.eurogin2017.helpers.ProgressHelper;
import com.drareren.eurogin2017.sync.SyncManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity for signing in the user with a username and password, or automatically
 * when the device is registered.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * authService, messageHelper and the views are only set up when the user is not signed in;
     * otherwise onCreate goes straight home.
     */
    private SyncManager authService;

    private EditText usernameField;
    private EditText passwordField;

    private TextView continueLink;

    private View progressBar;

    private ProgressHelper messageHelper;
    /**
     * Starts empty and is filled by loadPhoneNumber. The registration callback and the dialog's
     * Yes button read this field, not a parameter, so it must be set before either runs.
     */
    private String phoneNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Stays false unless the intent carries manual_login set to true. In that case the phone
        // check is skipped and only the username form is used.
        boolean force = false;

        // A user who is already signed in skips the login screen entirely and lands on Home.
        if (App.loadUser().getSignHash().isEmpty()) {
            authService = SyncManager.getInstance();
            messageHelper = ProgressHelper.create(this);

            // Registration lets the @Subscribe method onLoginEvent receive PersonName events
            // posted on the default bus.
            EventBus.getDefault().register(this);
            initViews();

            if (getIntent().hasExtra("manual_login")) {
                force = getIntent().getBooleanExtra("manual_login", false);
            }
            if (!force) checkPhonePermission();
        } else goHome();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("LoginActivity", "resultCode(" + resultCode + ") requestCode(" + requestCode + ")");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 1992 is the request code passed in checkPhonePermission. A denial, or an empty
            // result from a cancelled request, leaves the phone check undone and the form on
            // screen.
            case 1992: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadPhoneNumber();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void checkPhonePermission(){
        // Above LOLLIPOP the permission is checked at run time. If it is missing, the flow
        // continues in onRequestPermissionsResult; otherwise, and on older levels, the number is
        // read at once.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        1992);
            } else loadPhoneNumber();
        } else {
            loadPhoneNumber();
        }
    }

    private void loadPhoneNumber(){
        // Stored in the field first, because the callbacks of checkRegistration and of the dialog
        // read phoneNumber from there.
        phoneNumber = NetworkUtils.getPhoneNumber(this);
        checkRegistration(phoneNumber);
    }

    private void initViews() {
        continueLink = (TextView) findViewById(R.id.textView_continue_without_login);
        continueLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                // Opens Home with the continue extra set to true. Calling finish means Back does
                // not return to the login form.
                intent.putExtra("continue", true);
                startActivity(intent);
                finish();
            }
        });
        // Hidden again once a phone login is accepted in loginWithPhoneNumber.
        continueLink.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.progressBar_login);

        usernameField = (EditText) findViewById(R.id.editText_username);
        passwordField = (EditText) findViewById(R.id.editText_password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done action on the password field submits just as the sign-in
                // button does. Returning true consumes the action; other actions fall through.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.button_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    @Subscribe
    public void onLoginEvent(PersonName event) {
        App.setPhoneNumber("");
        progressBar.setVisibility(View.INVISIBLE);
        goHome();
    }

    /**
     * Attempts to sign in the user with the username and password typed in.
     */
    private void attemptLogin() {
        KeyboardUtils.setKeyboardVisible(this, passwordField, false);

        // When offline only a snackbar is shown; the fields are neither validated nor submitted.
        if (!NetworkUtils.isOnline(this)) messageHelper.showSnackbar(usernameField, getString(R.string.offline_message));
        else {
            // Reset errors.
            usernameField.setError(null);
            passwordField.setError(null);

            // Store values at the time of the login attempt.
            String username = usernameField.getText().toString();
            String password = passwordField.getText().toString();
            boolean cancel = false;
            View focusView = null;

            // Check for a valid password, if the user entered one.
            if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
                passwordField.setError(getString(R.string.error_invalid_password));
                focusView = passwordField;
                cancel = true;
            }

            // Check that a username was entered.
            if (TextUtils.isEmpty(username)) {
                usernameField.setError(getString(R.string.error_field_required));
                focusView = usernameField;
                cancel = true;
            }

            if (cancel) focusView.requestFocus();
            else startUsernameLogin();
        }
    }

    /**
     * Authenticates with the username and password in the online service.
     */
    private void performLogin(String username, String password) {
        // The callback only hides the spinner and shows the returned string in a snackbar.
        // Navigation after a successful sign-in happens in onLoginEvent.
        authService.login(username, password, new SyncManager.SimpleCallback() {
            @Override
            public void onResult(String result) {
                progressBar.setVisibility(View.INVISIBLE);
                messageHelper.showSnackbar(usernameField, result);
            }
        });
    }

    private void checkRegistration(final String phone) {
        // The phone number is sent through fetchByEmail. A response of "ok", in any letter case,
        // counts as a registered device.
        authService.fetchByEmail(phone, new SyncManager.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (response.equalsIgnoreCase("ok")) {
                    App app = App.getInstance();
                    // isAutoSignSet records that the dialog was already answered. Once it was, a
                    // phone login happens only if Yes was chosen. After a No nothing happens here
                    // and the form stays on screen.
                    if (app.isAutoSignSet()) {
                        if (app.isAutoSignIn()) loginWithPhoneNumber(phoneNumber);
                    } else showAutoSignDialog();
                } else {
                    // Any response other than "ok" means an unregistered phone, and the user is
                    // sent Home without signing in.
                    progressBar.setVisibility(View.INVISIBLE);
                    goHome();
                    Log.i("LoginActivity", "isRegisteredPhone not registered");
                }
            }

            @Override
            public void onError(String error) {
                // A failed registration check also ends on Home, after showing the snackbar.
                progressBar.setVisibility(View.INVISIBLE);
                messageHelper.showSnackbar(usernameField, "Login failed");
                goHome();
                Log.i("LoginActivity", "isRegisteredPhone error: " + error);
            }
        });
    }

    /**
     * Signs in with the phone number. On "ok" the number is stored in App and verification
     * starts; any other outcome clears the stored number.
     */
    private void loginWithPhoneNumber(final String phoneNumber) {
        authService.fetchByToken(phoneNumber, new SyncManager.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                Log.i("LoginActivity", "loginWithPhoneNumber success: " + response);
                if (response.equalsIgnoreCase("ok")) {
                    App.setPhoneNumber(phoneNumber);
                    // The continue link is hidden before verification starts, so it is gone if the
                    // user comes back to this screen.
                    if (continueLink.getVisibility() == View.VISIBLE) continueLink.setVisibility(View.GONE);
                    startVerification();
                } else {
                    // A reply other than "ok" clears any stored number and keeps the user on the
                    // form.
                    App.setPhoneNumber("");
                    messageHelper.showSnackbar(usernameField, "Login Failed");
                }
            }

            @Override
            public void onError(String error) {
                App.setPhoneNumber("");
                progressBar.setVisibility(View.INVISIBLE);
                messageHelper.showSnackbar(usernameField, "Login Failed");
                Log.i("LoginActivity", "loginWithPhoneNumber error: " + error);
            }
        });
    }

    /**
     * Checks if the password has more than 4 characters
     */
    private boolean isValidPassword(String password) {
        return password.length() > 4;
    }

    /**
     * Request to start the verification activity
     */
    private void startVerification() {
        Intent intent = new Intent(LoginActivity.this, VerificationActivity.class);
        // 2017 is the request code for verification; onActivityResult only logs the codes and
        // takes no further action.
        startActivityForResult(intent, 2017);
    }

    /**
     * Navigates to the Home Activity
     */
    private void goHome() {
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        // finish removes the login screen from the back stack.
        finish();
    }

    /**
     * Shows a dialog to give to the user of choose to setup the app to do the auto sign in on the
     * next time the app is started.
     */
    private void showAutoSignDialog() {
        final AutoSignDialog dialog = AutoSignDialog.newInstance();
        dialog.configure(getString(R.string.auto_sign_title), getString(R.string.auto_sign_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View customView) {
                        switch (customView.getId()) {
                            // No stores false and leaves the form in place. Yes stores true and
                            // starts the phone login at once. Either button then sets auto-sign as
                            // answered, so checkRegistration does not show the dialog again.
                            case R.id.button_no:
                                setAutoSignIn(false);
                                break;
                            case R.id.button_yes:
                                setAutoSignIn(true);
                                loginWithPhoneNumber(phoneNumber);
                                break;
                        }
                        App.getInstance().setAutoSignSet(true);
                        dialog.dismiss();
                    }
                }
        );
        dialog.show(NavigationUtils.beginTransaction(AutoSignDialog.TAG, getSupportFragmentManager()), AutoSignDialog.TAG);
    }

    /**
     * Hides the progress bar and stores the auto sign in mode of the app
     */
    private void setAutoSignIn(boolean autoSignInState) {
        progressBar.setVisibility(View.INVISIBLE);
        App.getInstance().setAutoSignIn(autoSignInState);
    }

    /**
     * Performs the process to sign in the device user into the online service
     */
    private void startUsernameLogin() {
        progressBar.setVisibility(View.VISIBLE);
        // Reads the fields again rather than taking the values from attemptLogin; nothing changes
        // them between the two calls.
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        Log.i("LoginActivity", "login with username");
        performLogin(username, password);
    }
}
