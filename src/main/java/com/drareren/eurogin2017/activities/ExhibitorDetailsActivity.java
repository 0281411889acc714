/*
 * Shows one exhibitor loaded by id from the data store. From here the user can toggle it as a
 * favorite, open a note dialog, open its website or email, or jump to its place on the plan.
 * onCreate fills the text fields once in bindExhibitor and sets the button states in
 * bindFavoriteAndNoteButtons, and onResume reloads the exhibitor and refreshes those states.
 * Favorite toggles are written straight to the data store, and on leaving through back, sendResult
 * reports the list position to a MyVisitsActivity caller.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.dialog.NoteDialog;
import com.drareren.eurogin2017.data.Exhibitor;

/**
 * Details of one exhibitor. The fields are repurposed: subtitle and date form
 * the name, format is the website, level is the stand, start time is the email, description is the
 * phone, category is the description, and tags and language are the plan coordinates.
 */
public class ExhibitorDetailsActivity extends MainActivity implements View.OnClickListener {

    private Button favoriteButton, noteButton;
    /**
     * Set true when the favorite is removed and false when it is added, so it reflects the last
     * toggle. sendResult reads it.
     */
    private boolean favoriteChanged;
    private Button evaluateButton;

    /**
     * Simple class name of the calling screen, taken from the "parent" extra. When the extra is
     * absent it stays empty, and sendResult then sets no result.
     */
    private String parentName = "";
    /**
     * Row position in the caller's list, taken from the "position" extra. It stays 0 when the
     * extra is missing.
     */
    private int position;

    private EventDatabaseHelper dataStore;
    private Exhibitor exhibitor;
    /**
     * Stays -1 when no "exhibitor" extra came in. onResume reloads the exhibitor by this id.
     */
    private int exhibitorId = -1;

    /**
     * Cleared in onCreate and never set again, so onResume reloads on every call, including the
     * first.
     */
    private boolean created = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor_details);

        created = false;
        dataStore = App.getDataStore();

        if (getIntent().hasExtra("exhibitor")) {
            // Without this extra, exhibitor stays null, and bindExhibitor reads it
            // unchecked.
            exhibitorId = getIntent().getIntExtra("exhibitor", -1);
            exhibitor = dataStore.getExhibitorById(exhibitorId);
        }

        if (getIntent().hasExtra("parent")) {
            parentName = getIntent().getStringExtra("parent");
        }

        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", -1);
        }

        setupActionBar(1, getString(R.string.partenaires_details));
        // This assigns favoriteButton and noteButton, which bindFavoriteAndNoteButtons uses, so it
        // must come first.
        initViews();
        bindExhibitor();
        bindFavoriteAndNoteButtons();

        // The toolbar back button behaves like onBackPressed. An open END drawer is closed first;
        // otherwise the result is set before finish so that the caller receives it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    App.setBackNavigation(true);
                    sendResult();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!created) {
            // Reloading picks up favorite or note changes stored while this screen was paused.
            // Only the button states are rebound, not the text fields.
            exhibitor = dataStore.getExhibitorById(exhibitorId);
            bindFavoriteAndNoteButtons();
        }
    }

    public void setEvaluated(boolean enable) {
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            App.setBackNavigation(true);
            // sendResult must run before super.onBackPressed finishes the activity, because a
            // result set after finish is not delivered.
            sendResult();
            super.onBackPressed();
        }
    }

    /**
     * Shows the title and evaluate views and hides the photo, room and other buttons. Each detail
     * row is then filled, or its container is hidden when the value is blank after trimming. The
     * evaluate button is relabelled as a locate action but left invisible.
     */
    private void bindExhibitor() {
        findViewById(R.id.circleImageView_detail).setVisibility(View.GONE);
        findViewById(R.id.textView_detail_title).setVisibility(View.VISIBLE);
        findViewById(R.id.textView_detail_room).setVisibility(View.GONE);
        findViewById(R.id.button_access_faculty).setVisibility(View.GONE);
        findViewById(R.id.button_interact).setVisibility(View.GONE);
        findViewById(R.id.button_evaluate).setVisibility(View.VISIBLE);

        evaluateButton = (Button) findViewById(R.id.button_evaluate);
        evaluateButton.setText(R.string.localiser);
        evaluateButton.setOnClickListener(this);
        evaluateButton.setVisibility(View.INVISIBLE);

        favoriteButton = (Button) findViewById(R.id.button_favorite);
        favoriteButton.setOnClickListener(this);

        noteButton = (Button) findViewById(R.id.button_note);
        noteButton.setOnClickListener(this);

        ImageView imageView = (ImageView) findViewById(R.id.imageView_detail);
        // Picasso loads the photo asynchronously, scaled and cropped to 200 by 200. A blank URL
        // hides the whole image container instead.
        if (!exhibitor.getUrl().trim().isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(exhibitor.getUrl()).resize(200, 200).centerCrop().into(imageView);
        } else {
            findViewById(R.id.relative_image_container).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.textView_detail_title)).setText(exhibitor.getTitle());
        TextView textViewName = (TextView) findViewById(R.id.textview_name);
        TextView textViewStand = (TextView) findViewById(R.id.textview_stand);
        TextView textViewEmail = (TextView) findViewById(R.id.textview_email);
        TextView textViewPhone = (TextView) findViewById(R.id.textview_phone);
        TextView textViewAddress = (TextView) findViewById(R.id.textview_address);
        TextView textViewWebsite = (TextView) findViewById(R.id.textview_website);
        TextView textViewDescription = (TextView) findViewById(R.id.textview_description);
        TextView textViewTopic = (TextView) findViewById(R.id.textView_detail_topic);

        // The two parts are joined with a space, so when both are empty the name is just " " and
        // the trim check below hides the row.
        String name = exhibitor.getSubtitle() + " " + exhibitor.getDate();
        // Each non-empty part is followed by ", " and the last part is appended without a
        // separator. For example, "A", "", "B" and "C" give "A, B, C". When getSpeakers is empty
        // the text ends in ", ".
        String address = (exhibitor.getEndTime().isEmpty() ? "" : exhibitor.getEndTime() + ", ");
        address += (exhibitor.getRoom().isEmpty() ? "" : exhibitor.getRoom() + ", ");
        address += (exhibitor.getTrack().isEmpty() ? "" : exhibitor.getTrack() + ", ");
        address += exhibitor.getSpeakers();

        if (!name.trim().isEmpty()) {
            textViewName.setText(name);
        } else {
            findViewById(R.id.linear_name).setVisibility(View.GONE);
        }

        if (!exhibitor.getFormat().trim().isEmpty()) {
            textViewWebsite.setText(exhibitor.getFormat());
        } else {
            findViewById(R.id.linear_website).setVisibility(View.GONE);
        }

        if (!exhibitor.getLevel().trim().isEmpty()) {
            textViewStand.setText(exhibitor.getLevel());
        } else {
            findViewById(R.id.linear_stand).setVisibility(View.GONE);
        }

        if (!exhibitor.getStartTime().trim().isEmpty()) {
            textViewEmail.setText(exhibitor.getStartTime());
        } else {
            findViewById(R.id.linear_email).setVisibility(View.GONE);
        }

        if (!exhibitor.getDescription().trim().isEmpty()) {
            textViewPhone.setText(exhibitor.getDescription());
        } else {
            findViewById(R.id.linear_phone).setVisibility(View.GONE);
        }

        if (!address.trim().isEmpty()) {
            textViewAddress.setText(address);
        } else {
            findViewById(R.id.linear_address).setVisibility(View.GONE);
        }

        if (!exhibitor.getCategory().trim().isEmpty()) {
            textViewDescription.setText(exhibitor.getCategory());
        } else {
            findViewById(R.id.linear_description).setVisibility(View.GONE);
        }

        // Only the value "OUI", in any letter case, sets the topic label. Any other value clears
        // it.
        if (!exhibitor.getCode().trim().isEmpty() && exhibitor.getCode().equalsIgnoreCase("OUI")) {
            textViewTopic.setText("Parcours Expostion");
        } else {
            textViewTopic.setText("");
        }

        // Only the website and email rows are clickable. Both are hidden when blank, so their
        // clicks are only reached with a value.
        textViewWebsite.setOnClickListener(this);
        textViewEmail.setOnClickListener(this);
    }

    private void bindFavoriteAndNoteButtons() {
        // A value of 1 in either field shows the button as selected, in white. A duration of 1
        // shows it selected even though onClick will not toggle it while the duration is non-zero.
        if (exhibitor.getCapacity() == 1 || exhibitor.getDuration() == 1) {
            favoriteButton.setSelected(true);
            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            favoriteButton.setSelected(false);
            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }

        // Any non-empty note, even one that is only whitespace, marks the note button as selected.
        if (!exhibitor.getNotes().isEmpty()) {
            noteButton.setSelected(true);
            noteButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            noteButton.setSelected(false);
            noteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_website:
                if (!exhibitor.getFormat().trim().isEmpty()) {
                    String url = exhibitor.getFormat();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
                break;
            case R.id.textview_email:
                // Opens a mail app through a mailto: URI built from the email field.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + exhibitor.getStartTime())));
                break;
            case R.id.button_favorite:
                // A non-zero duration locks the favorite state, so the click does nothing.
                if (exhibitor.getDuration() != 0) {
                    break;
                }
                // Toggles between 1 and 0, updating the in-memory exhibitor, the button's look and
                // the data store together so that the reload in onResume matches what is shown.
                if (exhibitor.getCapacity() == 1) {
                    favoriteButton.setSelected(false);
                    exhibitor.setCapacity(0);
                    favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
                    dataStore.setExhibitorFavorite(exhibitor.getSessionId(), 0);
                    favoriteChanged = true;
                } else {
                    favoriteButton.setSelected(true);
                    exhibitor.setCapacity(1);
                    favoriteButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                    dataStore.setExhibitorFavorite(exhibitor.getSessionId(), 1);
                    favoriteChanged = false;
                }
                break;
            case R.id.button_note:
                // The note is keyed by the session id as a string, with the type "exhibitor". The
                // dialog is handed the clicked note button.
                NoteDialog myNoteDialog = NoteDialog.newInstance(String.valueOf(exhibitor.getSessionId()), exhibitor.getTitle(),
                        "exhibitor", -1);
                myNoteDialog.setSaveButton((Button) view);
                // beginFragmentTransaction removes any dialog already holding the same tag, so a
                // second tap replaces the dialog instead of stacking another one.
                myNoteDialog.show(beginFragmentTransaction(NoteDialog.TAG), NoteDialog.TAG);
                break;
            case R.id.button_evaluate:
                App.setBackNavigation(true);

                Log.i("Exhibitor", "AStandX");
                Log.i("Exhibitor", "AStandY");

                //show plan
                Intent planIntent = new Intent(this, PlanActivity.class);
                // PlanActivity reads the stand position under these two keys and the exhibitor
                // title under "exhibitor".
                planIntent.putExtra("key_x_coordinate", exhibitor.getTags());
                planIntent.putExtra("key_y_coordinate", exhibitor.getLanguage());
                planIntent.putExtra("exhibitor", exhibitor.getTitle());

                Log.i("Exhibitor", "BStandX");
                Log.i("Exhibitor", "BStandY");

                startActivity(planIntent);
                break;
        }
    }

    private void sendResult() {
        //send visit status to MyVisitsActivity and make updates there
        Intent resultIntent = new Intent();
        // A result is set only when the caller was MyVisitsActivity, the last toggle removed the
        // favorite and the position is not negative. For example, unfavoriting from row 3 returns
        // RESULT_OK with position 3. Otherwise no result is set.
        if (parentName.equals(MyVisitsActivity.class.getSimpleName())) {
            if (favoriteChanged) {
                if (position > -1) {
                    resultIntent.putExtra("position", position);
                    setResult(RESULT_OK, resultIntent);
                }
            }
        }
    }

    /**
     * Removes any fragment already holding the tag and adds the transaction to the back stack, so
     * back dismisses the dialog. DialogFragment.show commits the transaction.
     */
    private FragmentTransaction beginFragmentTransaction(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        return ft;
    }
}
