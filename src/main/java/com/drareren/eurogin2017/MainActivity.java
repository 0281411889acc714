/*
 * Serves as the base screen: it starts the update service, listens for refresh events and
 * push-message broadcasts, and builds the shared action bar and right-edge search/navigation
 * drawer. Subclasses call setupActionBar and initViews once their layout is set. setupActionBar
 * must run before onResume because the notification counter reads the views it finds. The
 * backNavigation and internalNavigation flags held by App decide whether the next resumed screen
 * runs a full sync and logs a page view. onPause sets internalNavigation unless back navigation
 * was flagged, and onResume consumes and resets both flags. Drawer entries launch the search,
 * faculty, program, partner, visit and home screens, and logout clears the user before opening the
 * login screen.
 */
package com.drareren.eurogin2017;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareren.eurogin2017.activities.ExhibitorActivity;
import com.drareren.eurogin2017.activities.FacultyActivity;
import com.drareren.eurogin2017.activities.HomeActivity;
import com.drareren.eurogin2017.activities.LoginActivity;
import com.drareren.eurogin2017.activities.MessageActivity;
import com.drareren.eurogin2017.activities.MyVisitsActivity;
import com.drareren.eurogin2017.activities.ProgramActivity;
import com.drareren.eurogin2017.activities.SearchResultActivity;
import com.drareren.eurogin2017.callbacks.BooleanCallback;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.database.FormatUtils;
import com.drareren.eurogin2017.database.KeyboardUtils;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.common.RefreshMessageEvent;
import com.drareren.eurogin2017.common.RefreshSessionEvent;
import com.drareren.eurogin2017.helpers.ProgressHelper;
import com.drareren.eurogin2017.services.UpdateService;
import com.drareren.eurogin2017.sync.SyncManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity implements DrawerLayout.DrawerListener {
    protected TextView titleText;
    protected EditText searchField;
    /**
     * Optional; when set, it receives the stored new_message flag on each push broadcast.
     */
    protected BooleanCallback newMessageListener;
    protected DrawerLayout drawerLayout;
    protected TextView loginText;
    protected ImageView logoutButton;
    protected ImageView searchButton;
    protected ImageView backButton;
    protected ImageView notificationButton;
    private TextView notificationCounter;
    protected ProgressHelper serviceHelper;
    protected SyncManager syncManager;
    /**
     * Holds the screen's action-bar title. It is compared with string resources to log page views
     * and to skip drawer navigation to the screen already shown. An empty title marks the home
     * screen.
     */
    protected String title = "";

    private AlertDialog logoutDialog;
    /**
     * Guards against registering the message receiver twice, since both setupActionBar and
     * onResume attach it.
     */
    private boolean receiverRegistered = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        syncManager = SyncManager.getInstance();
        serviceHelper = ProgressHelper.create(this);

        final Intent intent = new Intent(this, UpdateService.class);
        // Registered here and unregistered in onDestroy, so refresh events reach this screen for
        // its whole lifetime, including while paused.
        EventBus.getDefault().register(this);

        // The update service is started on every creation of any subclass screen.
        startService(intent);
    }

    /**
     * The RefreshSessionEvent payload is not read. The event only triggers a full sync, and
     * RefreshMessageEvent below only triggers a message sync.
     */
    @Subscribe
    public void onRefreshSessionEvent(RefreshSessionEvent venue) {
        syncManager.syncAll();
    }

    @Subscribe
    public void onRefreshMessageEvent(RefreshMessageEvent sponsor) {
        syncManager.syncMessages();
    }

    @Subscribe
    public void onUpdateUIEvent(UpdateUIEvent category) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Broadcasts are only received while this screen is in the foreground.
        toggleMessageReceiver(false);

        // Leaving without a back navigation flag marks the next resume, of this screen or another,
        // as internal, so it syncs and logs a page view. Screens opened after the flag was set to
        // true, as the drawer and search do, therefore skip that sync.
        if (!App.isBackNavigation()) {
            App.setInternalNavigation(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Needs notificationButton from setupActionBar, so a subclass that skips setupActionBar
        // fails here.
        updateNotificationCounter();
        toggleMessageReceiver(true);

        if (App.isInternalNavigation()) {
            syncManager.syncAll();

            // Only the empty home title and the seven listed titles are logged. Any other title
            // still triggers syncAll but logs nothing. For example, a title equal to the program
            // string logs that same string.
            if (title.isEmpty()) {
                SyncManager.getInstance().logPageView("");
            } else if (title.equals(getString(R.string.program))) {
                SyncManager.getInstance().logPageView(getString(R.string.program));
            } else if (title.equals(getString(R.string.intervenants))) {
                SyncManager.getInstance().logPageView(getString(R.string.intervenants));
            } else if (title.equals(getString(R.string.abstract_home))) {
                SyncManager.getInstance().logPageView(getString(R.string.abstract_home));
            } else if (title.equals(getString(R.string.mon_agenda))) {
                SyncManager.getInstance().logPageView(getString(R.string.mon_agenda));
            } else if (title.equals(getString(R.string.exposition))) {
                SyncManager.getInstance().logPageView(getString(R.string.exposition));
            } else if (title.equals(getString(R.string.partners))) {
                SyncManager.getInstance().logPageView(getString(R.string.partners));
            } else if (title.equals(getString(R.string.practical))) {
                SyncManager.getInstance().logPageView(getString(R.string.practical));
            }
        }

        // Both flags are consumed here so the next pause starts from a clean state.
        App.setInternalNavigation(false);
        App.setBackNavigation(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. The activity only goes back, with the back flag set for
        // the previous screen's resume, when the drawer is already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            App.setBackNavigation(true);
            super.onBackPressed();
        }
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
        // Past the halfway point of the slide the bar shows the search label. Below it, for
        // example at 0.3, the screen title comes back and the keyboard is hidden so it does not
        // stay up while the drawer closes.
        if (slideOffset >= 0.5) {
            titleText.setText(R.string.label_search);
        } else {
            titleText.setText(title);
            KeyboardUtils.setKeyboardVisible(this, searchField, false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Every state restore launches the home screen on top of this one.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
    }

    @Override
    public void onDrawerClosed(final View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(final int newState) {
    }

    /**
     * Must run after a layout that contains the drawer and all these view ids has been set.
     * setupActionBar with display type 2 also needs drawerLayout from here.
     */
    protected void initViews() {
        createLogoutDialog();

        searchField = (EditText) findViewById(R.id.edittext_search);
        TextView sessionTypeText = (TextView) findViewById(R.id.textview_session_type);
        TextView topicText = (TextView) findViewById(R.id.textview_topic);
        TextView roomText = (TextView) findViewById(R.id.textview_room);
        TextView myVisitsText = (TextView) findViewById(R.id.textview_my_visits);
        TextView programText = (TextView) findViewById(R.id.textview_programs);
        TextView facultyText = (TextView) findViewById(R.id.textview_faculty);
        TextView facultyNavText = (TextView) findViewById(R.id.textview_faculty_nav);
        TextView homeText = (TextView) findViewById(R.id.textview_home);
        TextView partnersText = (TextView) findViewById(R.id.textview_partners);
        TextView versionText = (TextView) findViewById(R.id.textview_version_name);
        versionText.setText("v1.0(2)");

        Button goButton = (Button) findViewById(R.id.button_go);

        sessionTypeText.setOnClickListener(clickListener);
        topicText.setOnClickListener(clickListener);
        roomText.setOnClickListener(clickListener);
        myVisitsText.setOnClickListener(clickListener);
        programText.setOnClickListener(clickListener);
        facultyNavText.setOnClickListener(clickListener);
        facultyText.setOnClickListener(clickListener);
        homeText.setOnClickListener(clickListener);
        partnersText.setOnClickListener(clickListener);
        goButton.setOnClickListener(clickListener);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_main);
        drawerLayout.addDrawerListener(this);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    drawerLayout.closeDrawer(Gravity.END);
                    // The term is lowercased before the search screen receives it, the same as in
                    // the Go button path.
                    openSearchResults(searchField.getText().toString().toLowerCase(), 204);

                    handled = true;
                }

                // Returning false for any other action leaves it to the default editor handling.
                return handled;
            }
        });

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        // The toggle is used only to sync drawer state. Its indicator is disabled and the drawer
        // is opened from the search icon instead.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.syncState();
    }

    protected void setupActionBar(int displayType, String title) {
        this.title = title;

        toggleMessageReceiver(true);

        if (getSupportActionBar() != null) {
            // Elevation is cleared before the custom view is attached and then set to 1dp
            // converted to pixels. Display type 4 sets it back to zero.
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.view_actionbar);
            getSupportActionBar().setElevation(FormatUtils.dpToPx(this, 1.0F));

            View view = getSupportActionBar().getCustomView();
            titleText = (TextView) view.findViewById(R.id.textView_action_bar_title);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "BebasNeue Book.otf");
            titleText.setTypeface(typeface);
            titleText.setText(this.title);

            backButton = (ImageView) view.findViewById(R.id.imageView_action_bar_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches onBackPressed: the first tap closes an open drawer, and only a tap
                    // with the drawer closed finishes the screen with the back flag set.
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    } else {
                        App.setBackNavigation(true);
                        finish();
                    }
                }
            });

            notificationCounter = (TextView) view.findViewById(R.id.textView_action_bar_notification_counter);
            notificationCounter.setTypeface(typeface);

            searchButton = (ImageView) view.findViewById(R.id.imageView_action_bar_search);
            searchButton.setOnClickListener(clickListener);

            notificationButton = (ImageView) view.findViewById(R.id.imageView_action_bar_notification);
            notificationButton.setOnClickListener(clickListener);

            loginText = (TextView) view.findViewById(R.id.textView_action_bar_login);
            loginText.setOnClickListener(clickListener);
            loginText.setVisibility(View.GONE);

            loginText = (TextView) findViewById(R.id.textView_action_bar_login);
            loginText.setVisibility(View.INVISIBLE);

            logoutButton = (ImageView) view.findViewById(R.id.imageView_action_bar_logout);
            logoutButton.setOnClickListener(clickListener);
            logoutButton.setVisibility(View.INVISIBLE);

            // 0: no back button, 2: drawer locked closed, 3: no search/notification, 4: bare bar
            if (displayType == 0) {
                backButton.setVisibility(View.GONE);
            }

            if (displayType == 2) {
                // Uses drawerLayout, so initViews must have run before setupActionBar when this
                // type is passed.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            if (displayType == 3) {
                searchButton.setVisibility(View.GONE);
                notificationButton.setVisibility(View.GONE);
            }

            if (displayType == 4) {
                getSupportActionBar().setElevation(0.0F);
                searchButton.setVisibility(View.GONE);
                notificationButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            }
        }
    }

    private void toggleMessageReceiver(boolean attached) {
        // Registering happens at most once while attached. Detaching always clears the guard so
        // the next attach registers again.
        if (attached) {
            if (!receiverRegistered) {
                LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("push_message_alert"));
                receiverRegistered = true;
            }
        } else {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }
    }

    private void updateNotificationCounter() {
        // Does nothing when the notification icon is hidden, as with display types 3 and 4.
        if (notificationButton.getVisibility() == View.VISIBLE) {
            EventDatabaseHelper helper = App.getDataStore();
            long counter = helper.countNewMessages();

            // A count of 3 shows "3". Zero clears the text and uses INVISIBLE rather than GONE, so
            // the action bar layout keeps its space.
            if (counter > 0) {
                notificationCounter.setText(String.valueOf(counter));
                notificationCounter.setVisibility(View.VISIBLE);
            } else {
                notificationCounter.setText(null);
                notificationCounter.setVisibility(View.INVISIBLE);
            }
        }
    }

    // type: 200 session type, 201 topic, 202 room, 204 free text
    private void openSearchResults(final String term, int type) {
        // Flagging back navigation before starting the search screen makes its resume skip syncAll
        // and page-view logging.
        App.setBackNavigation(true);

        Intent intent = new Intent(MainActivity.this, SearchResultActivity.class);
        intent.putExtra("key_search_term", term);
        intent.putExtra("key_search_type", type);
        startActivity(intent);
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast re-counts messages from the database and passes the stored
            // new_message flag to newMessageListener when one is set.
            updateNotificationCounter();

            boolean hasNewMessage = App.hasNewMessage();

            if (newMessageListener != null) {
                newMessageListener.onResult(hasNewMessage);
            }
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.button_go: {
                    // Only Go closes the drawer. The session type, topic and room entries leave it
                    // open while they open the search screen.
                    drawerLayout.closeDrawer(Gravity.END);
                    openSearchResults(searchField.getText().toString().toLowerCase(), 204);
                    break;
                }

                case R.id.textview_session_type: {
                    openSearchResults(searchField.getText().toString().toLowerCase(), 200);
                    break;
                }

                case R.id.textview_topic: {
                    openSearchResults(searchField.getText().toString().toLowerCase(), 201);
                    break;
                }

                case R.id.textview_room: {
                    openSearchResults(searchField.getText().toString().toLowerCase(), 202);
                    break;
                }

                case R.id.textview_faculty: {
                    drawerLayout.closeDrawer(Gravity.END);

                    // Each navigation entry skips opening a screen whose string already equals
                    // this screen's title, so the same screen is not stacked twice.
                    if (!title.equals(getString(R.string.intervenants))) {
                        App.setBackNavigation(true);
                        Intent facultyIntent = new Intent(MainActivity.this, FacultyActivity.class);
                        startActivity(facultyIntent);
                    }

                    break;
                }

                case R.id.textview_home: {
                    drawerLayout.closeDrawer(Gravity.END);

                    // An empty title marks the home screen, so tapping home there only closes the
                    // drawer. Elsewhere the clear-top and clear-task flags are set before this
                    // screen finishes.
                    if (!title.isEmpty()) {
                        Intent homeIntent = new Intent(MainActivity.this, HomeActivity.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        finish();
                    }
                    
                    break;
                }

                case R.id.textview_my_visits: {
                    drawerLayout.closeDrawer(Gravity.END);

                    if (!title.equals(getString(R.string.my_visits))) {
                        App.setBackNavigation(true);
                        Intent visitIntent = new Intent(MainActivity.this, MyVisitsActivity.class);
                        startActivity(visitIntent);
                    }

                    break;
                }

                case R.id.textview_programs: {
                    drawerLayout.closeDrawer(Gravity.END);

                    // Unlike the other entries, this one leaves the back flag unset, so the
                    // program screen's resume runs syncAll and logs a page view.
                    if (!title.equals(getString(R.string.program))) {
                        Intent intent = new Intent(MainActivity.this, ProgramActivity.class);
                        intent.putExtra("LabelTypeSession", "Program");
                        startActivity(intent);
                    }

                    break;
                }

                case R.id.textview_faculty_nav: {
                    drawerLayout.closeDrawer(Gravity.END);

                    if (!title.equals(getString(R.string.intervenants))) {
                        App.setBackNavigation(true);
                        Intent facultyIntent = new Intent(MainActivity.this, FacultyActivity.class);
                        startActivity(facultyIntent);
                    }

                    break;
                }

                case R.id.textview_partners: {
                    drawerLayout.closeDrawer(Gravity.END);

                    if (!title.equals(getString(R.string.partners))) {
                        App.setBackNavigation(true);
                        Intent exhibitorIntent = new Intent(MainActivity.this, ExhibitorActivity.class);
                        startActivity(exhibitorIntent);
                    }

                    break;
                }

                case R.id.imageView_action_bar_search: {
                    // The search icon toggles the drawer rather than only opening it.
                    if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    } else {
                        drawerLayout.openDrawer(Gravity.END);
                    }

                    break;
                }

                case R.id.imageView_action_bar_logout: {
                    logoutDialog.show();
                    break;
                }

                case R.id.imageView_action_bar_notification: {
                    drawerLayout.closeDrawer(Gravity.END);

                    App.setBackNavigation(true);
                    Intent messageIntent = new Intent(MainActivity.this, MessageActivity.class);
                    startActivity(messageIntent);

                    break;
                }
            }
        }
    };

    private void createLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        builder.setTitle(getString(R.string.logout));

        builder.setMessage(getString(R.string.logout_message));

        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The user keys and transient database data are cleared before syncAll runs. The
                // login screen is then opened with manual_login set to true, and this screen
                // finishes.
                App.clearUser();
                App.getDataStore().clearTransientData();
                SyncManager.getInstance().syncAll();

                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.putExtra("manual_login", true);
                startActivity(intent);
                MainActivity.this.finish();
            }
        });

        // A null listener lets the Annuler button just dismiss the dialog.
        builder.setNegativeButton("Annuler", null);

        logoutDialog = builder.create();
    }
}
