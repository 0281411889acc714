/*
 * Drives the home screen, whose tiles open the program, agenda, faculty, partners, abstracts and
 * documents screens or the exhibition and practical info web pages, logging a page view for each.
 * On first load it shows a loading indicator and starts a full sync, and a SyncStatusEvent with
 * nothing pending hides the indicator and starts phone sign-in. Phone sign-in needs READ_SMS, then
 * sends the device phone number to fetchByEmail. On an "ok" reply it either asks once about
 * automatic sign-in or goes straight to fetchByToken, and success there opens
 * VerificationActivity, whose result records the auto-sign state.
 */
package com.drareren.eurogin2017.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.common.PersonName;
import com.drareren.eurogin2017.database.KeyboardUtils;
import com.drareren.eurogin2017.database.NavigationUtils;
import com.drareren.eurogin2017.database.NetworkUtils;
import com.drareren.eurogin2017.dialog.AutoSignDialog;
import com.drareren.eurogin2017.sync.SyncManager;

import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends MainActivity implements View.OnClickListener {

    /**
     * Set in onStart and cleared in onStop and onDestroy. The auto-sign dialog is shown only while
     * it is true, so never after the state is saved.
     */
    private boolean started = false;

    /**
     * When the app is already loaded, phone sign-in restarts only if no auto-sign choice was
     * saved, or if auto sign-in was chosen but verification has not yet succeeded; otherwise
     * nothing starts. The in-progress flag set here is cleared in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        App.setInProgress(true);
        setupActionBar(0, "");
        initViews();
        setupClickListeners();
        if (!App.getInstance().isAppLoaded()) {
            startSync();
        } else {
            App app = App.getInstance();
            if (!app.isAutoSignSet()) {
                startPhoneSignIn();
            } else {
                if (app.isAutoSignIn()) {
                    if (!app.isAutoSignState()) {
                        startPhoneSignIn();
                    }
                }
            }
        }
        // Registers this activity for drawer callbacks so onDrawerSlide can swap the login header
        // for the search title.
        drawerLayout.addDrawerListener(this);
        logoutButton.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("HomeActivity", "requestCode(" + requestCode + ")");

        // 2017 is the request code openVerification uses. RESULT_OK marks the auto-sign state as
        // done, and any other result code clears it.
        if (requestCode == 2017) {
            Log.i("HomeActivity", "resultCode == Activity.RESULT_OK(" + (resultCode == RESULT_OK) + ")");
            App.getInstance().setAutoSignState(resultCode == RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("HomeActivity", "onDestroy");
        started = false;
        App.setInProgress(false);
        super.onDestroy();
    }

    /**
     * The loading indicator is shown before both syncs start and stays up until onCloseDialogEvent
     * sees nothing pending.
     */
    private void startSync() {
        serviceHelper.showLoading();
        syncManager.syncAll();
        syncManager.syncEvaluations();
    }

    /**
     * Each tile except the two web pages sets back navigation before starting its screen, and
     * every tile logs a page view with its localized label.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_my_visits:
                App.setBackNavigation(true);
                startActivity(new Intent(this, MyVisitsActivity.class));
                String labelVisit = getString(R.string.mon_agenda);
                syncManager.logPageView(labelVisit);
                break;
            case R.id.relative_program:
                App.setBackNavigation(true);
                Intent program = new Intent(this, ProgramActivity.class);
                program.putExtra("LabelTypeSession", "Program");
                startActivity(program);
                String label = getString(R.string.program_tab);
                syncManager.logPageView(label);
                break;
            case R.id.relative_exhibition:
                String urlExhibition;
                // The mobilehash parameter is appended only when the saved user has a non-empty
                // sign hash; otherwise the page opens without it.
                if (!App.loadUser().getSignHash().isEmpty()) {
                    urlExhibition = "https://portal.example/register/content.aspx?e=612&c=6089&top=0&menu=0&mobilehash=" + App.loadUser().getSignHash();
                } else {
                    urlExhibition = "https://portal.example/register/content.aspx?e=612&c=6089&top=0&menu=0";
                }

                NavigationUtils.openWebPage(this, getString(R.string.title_exposition), urlExhibition, getSupportFragmentManager());
                String labelEx = getString(R.string.title_exposition);
                syncManager.logPageView(labelEx);
                break;
            case R.id.relative_speaker:
                App.setBackNavigation(true);
                startActivity(new Intent(this, FacultyActivity.class));
                String labelSp = getString(R.string.intervenants);
                syncManager.logPageView(labelSp);
                break;
            case R.id.relative_sponsors:
                App.setBackNavigation(true);
                startActivity(new Intent(this, ExhibitorActivity.class));
                String labelPt = getString(R.string.partners);
                syncManager.logPageView(labelPt);
                break;
            case R.id.relative_abstracts:
                App.setBackNavigation(true);
                startActivity(new Intent(this, AbstractListActivity.class));
                String labelAb = getString(R.string.abstract_home);
                syncManager.logPageView(labelAb);
                break;
            case R.id.relative_documents:
                App.setBackNavigation(true);
                Intent documents = new Intent(this, DocumentListActivity.class);
                documents.putExtra("ID", "DOC");
                startActivity(documents);
                String labelDoc = getString(R.string.badge);
                syncManager.logPageView(labelDoc);
                break;
            case R.id.relative_info:
                String urlInfo;
                // The same rule as the exhibition tile applies: the sign hash is appended only
                // when it is non-empty.
                if (!App.loadUser().getSignHash().isEmpty()) {
                    urlInfo = "https://portal.example/register/content.aspx?e=612&c=6090&top=0&menu=0&mobilehash=" + App.loadUser().getSignHash();
                } else {
                    urlInfo = "https://portal.example/register/content.aspx?e=612&c=6090&top=0&menu=0";
                }
                NavigationUtils.openWebPage(this, getString(R.string.practical), urlInfo, getSupportFragmentManager());
                String labelPr = getString(R.string.practical);
                syncManager.logPageView(labelPr);
                break;
        }
    }

    /**
     * At half open or more, the header switches to the search title; below half, it returns to the
     * login text and hides the keyboard for the search field. For example, an offset of 0.5 shows
     * the search title, while 0.49 restores the login text.
     */
    @Override
    public void onDrawerSlide(View drawerView, float offset) {
        if (offset >= 0.5) {
            loginText.setVisibility(View.INVISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.label_search);
        } else {
            loginText.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            KeyboardUtils.setKeyboardVisible(this, searchField, false);
        }
    }

    @Subscribe
    public void onCloseDialogEvent(SyncStatusEvent event) {
        App app = App.getInstance();
        Log.i("SYNC-LOG", "onCloseDialogEvent haveSomethingToSync >> " + app.hasPendingSync());
        // Once nothing is pending the loading dialog closes. The phone flow starts only while the
        // app is not yet marked loaded; marking it loaded last means once per load.
        if (!app.hasPendingSync()) {
            Log.i("SYNC-LOG", "onCloseDialogEvent Done Blocking");
            serviceHelper.hideLoading();
            if (!app.isAppLoaded()) {
                startPhoneSignIn();
                app.setAppLoaded(true);
            }
        }
    }

    private void startPhoneSignIn() {
        requestSmsPermission();
    }

    /**
     * Shows the signed-in name and starts a fresh sync. When that sync ends, onCloseDialogEvent
     * restarts phone sign-in only if the app is still not marked loaded.
     */
    @Subscribe
    public void onLoginEvent(PersonName event) {
        loginText.setText(event.getFullName());
        startSync();
    }

    private void setupClickListeners() {
        this.findViewById(R.id.relative_program).setOnClickListener(this);
        this.findViewById(R.id.relative_sponsors).setOnClickListener(this);
        this.findViewById(R.id.relative_my_visits).setOnClickListener(this);
        this.findViewById(R.id.relative_speaker).setOnClickListener(this);
        this.findViewById(R.id.relative_info).setOnClickListener(this);
        this.findViewById(R.id.relative_exhibition).setOnClickListener(this);
        this.findViewById(R.id.relative_abstracts).setOnClickListener(this);
        this.findViewById(R.id.relative_documents).setOnClickListener(this);
    }

    /**
     * With READ_SMS already granted, auto login starts at once. Otherwise the system prompt is
     * shown under request code 71, and onRequestPermissionsResult continues the flow.
     */
    private void requestSmsPermission() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            autoLogin(NetworkUtils.getPhoneNumber(this));
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS},
                    71);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result array such as a cancelled prompt gives, ends the sign-in
        // flow without any message.
        if (requestCode == 71) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                autoLogin(NetworkUtils.getPhoneNumber(this));
            }
        }
    }

    /**
     * Only an "ok" reply, in any letter case, goes on. With no auto-sign choice saved, the dialog
     * asks for one, but only while the activity is started; with auto sign-in chosen, the token
     * login runs directly. Error replies are ignored.
     */
    private void autoLogin(String phone) {
        syncManager.fetchByEmail(phone, new SyncManager.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (data.equalsIgnoreCase("ok")) {
                    App app = App.getInstance();
                    if (!app.isAutoSignSet()) {
                        if (started) {
                            showAutoSignDialog();
                        }
                    } else {
                        if (app.isAutoSignIn()) {
                            String phoneNumber = NetworkUtils.getPhoneNumber(HomeActivity.this);
                            loginWithPhoneNumber(phoneNumber);
                        }
                    }
                }
            }

            @Override
            public void onError(String data) {

            }
        });
    }

    /**
     * Yes saves auto sign-in and logs in at once, and no saves the refusal. Any tap in the
     * listener marks the choice as set, so later launches skip this dialog and follow the saved
     * choice.
     */
    private void showAutoSignDialog() {
        final AutoSignDialog dialog = AutoSignDialog.newInstance();
        dialog.configure(getString(R.string.auto_sign_title),
                getString(R.string.auto_sign_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.button_yes:
                                saveAutoSignIn(true);
                                String phoneNumber = NetworkUtils.getPhoneNumber(HomeActivity.this);
                                loginWithPhoneNumber(phoneNumber);
                                break;
                            case R.id.button_no:
                                saveAutoSignIn(false);
                                break;
                        }
                        App.getInstance().setAutoSignSet(true);
                        dialog.dismiss();
                    }
                });
        dialog.show(NavigationUtils.beginTransaction(AutoSignDialog.TAG, getSupportFragmentManager()),
                AutoSignDialog.TAG);
    }

    private void saveAutoSignIn(boolean checked) {
        App.getInstance().setAutoSignIn(checked);
    }

    /**
     * The phone number is stored only on an "ok" reply, and verification opens after that. Any
     * other reply or an error clears the stored number and shows a failure snackbar anchored on
     * the login text.
     */
    private void loginWithPhoneNumber(final String phoneNumber) {
        syncManager.fetchByToken(phoneNumber, new SyncManager.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Log.i("HomeActivity", "loginWithPhoneNumber success: " + data);
                if (data.equalsIgnoreCase("ok")) {
                    App.setPhoneNumber(phoneNumber);
                    openVerification();
                } else {
                    App.setPhoneNumber("");
                    serviceHelper.showSnackbar(loginText, "Login Failed");
                }
            }

            @Override
            public void onError(String data) {
                App.setPhoneNumber("");
                serviceHelper.showSnackbar(loginText, "Login Failed");
                Log.i("HomeActivity", "loginWithPhoneNumber error: " + data);
            }
        });
    }

    /**
     * Started for a result, so the outcome returns to onActivityResult under the same code 2017.
     */
    private void openVerification() {
        Intent verification = new Intent(this, VerificationActivity.class);
        startActivityForResult(verification, 2017);
    }
}
