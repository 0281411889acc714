/*
 * Shows the detail screen for one faculty member, whose id arrives in the launching intent's
 * "speaker" extra and is resolved in the data store as either a Chairman or a Speaker record.
 * onCreate loads the record, then the sessions keyed by its getRoom value, then wires the buttons
 * and binds the record into the photo, the subtitle, the favorite, note and evaluate button states
 * and the session list. Button taps either toggle the favorite in both the record and the data
 * store, or open note and evaluation dialogs. onResume reloads and rebinds the record by id. When
 * the screen is left, setResultForParent may return the launch position to the calling screen.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.data.Speaker;
import com.drareren.eurogin2017.dialog.EvaluateDialog;
import com.drareren.eurogin2017.dialog.NoteDialog;
import com.drareren.eurogin2017.model.ProgramAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FacultyDetailsActivity extends MainActivity implements View.OnClickListener {

    /**
     * onCreate clears this before the first onResume, so every onResume, the first one included,
     * reloads and rebinds the record.
     */
    private boolean firstResume = true;
    private CircleImageView photoView;
    /**
     * onCreate loads only one of chairman and speaker, and every later read picks between them by
     * isSpeaker.
     */
    private Chairman chairman;
    private Speaker speaker;
    private boolean isSpeaker = false;
    /**
     * Set to true after a favorite tap removes the favorite and to false after a tap adds one.
     * setResultForParent reports the position only while it is true.
     */
    private boolean favoriteChanged;
    private TextView speakerTitle;
    private Button evaluateButton;
    private Button favoriteButton;
    private Button noteButton;
    private Button interactButton;
    private Button accessFacultyButton;
    /**
     * Holds the start and end date text from the last bind, and the note and evaluate dialogs
     * reuse it as their subtitle.
     */
    private String subtitle;
    /**
     * This is the same list instance that programAdapter is built over, so updateFavorite's
     * in-place changes appear after notifyDataSetChanged.
     */
    private List<Session> sessions;
    private String speakerId;
    private String parentName;
    /**
     * Read from the launching intent and set to -1 when absent. With -1, setResultForParent
     * returns no result.
     */
    private int position;
    private ProgramAdapter programAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_details);
        firstResume = false;
        // The speaker id is looked up as a Chairman first. Only when that lookup returns null is it
        // looked up as a Speaker, and isSpeaker then picks that branch everywhere else.
        speakerId = getIntent().getStringExtra("speaker");
        chairman = App.getDataStore().getChairmanByNum(speakerId);
        if (chairman == null) {
            speaker = App.getDataStore().getSpeakerByNum(speakerId);
            isSpeaker = true;
        }
        // A missing parent extra becomes an empty string, so the equals call in setResultForParent
        // always has a non-null receiver.
        parentName = getIntent().getStringExtra("parent");
        position = getIntent().getIntExtra("position", -1);
        if (parentName == null) {
            parentName = "";
        }
        // This must run before bindViews, because the adapter is built from sessions. It reads the
        // room from whichever of chairman or speaker was loaded, so one of them must be non-null.
        loadSessions();
        setupActionBar(1, getString(R.string.faculty_details));
        initViews();
        bindViews();
        // The toolbar back button follows the same steps as onBackPressed. An open end drawer is
        // closed first; otherwise the result is set before finish, so the caller receives it.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FacultyDetailsActivity.this.drawerLayout.isDrawerOpen(Gravity.END)) {
                    FacultyDetailsActivity.this.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    App.setBackNavigation(true);
                    setResultForParent();
                    finish();
                }
            }
        });
    }

    /**
     * An open end drawer is closed instead of leaving. Otherwise the result is set before the
     * default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            App.setBackNavigation(true);
            setResultForParent();
            super.onBackPressed();
        }
    }

    /**
     * Reloads the record by the same id and rebinds the photo, subtitle and button states, so
     * changes saved while the screen was hidden show up. The session list is not reloaded here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            if (isSpeaker) {
                speaker = App.getDataStore().getSpeakerByNum(speakerId);
                bindSpeaker();
            } else {
                chairman = App.getDataStore().getChairmanByNum(speakerId);
                bindChairman();
            }
        }
    }

    /**
     * Only results for request code 12 with RESULT_OK are applied, and a null data intent is
     * ignored. A missing position extra becomes -1, which updateFavorite skips.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        int position = data.getIntExtra("position", -1);
        int favorite = data.getIntExtra("favorite", -1);
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                updateFavorite(position, favorite);
            }
        }
    }

    /**
     * Writes the returned favorite value into the session at that index through setYearsExperience
     * and redraws the list. For example, position 2 with favorite 1 sets session 2 to 1, while
     * position -1 changes nothing.
     */
    private void updateFavorite(int position, int favorite) {
        if (position > -1) {
            sessions.get(position).setYearsExperience(favorite);
            programAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the getRoom value of whichever record was loaded and fetches that person's sessions
     * with it through getSessionsByPersonNum.
     */
    private void loadSessions() {
        String room;
        if (!isSpeaker) {
            room = chairman.getRoom();
        } else {
            room = speaker.getRoom();
        }
        sessions = App.getDataStore().getSessionsByPersonNum(room);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The favorite toggles only while the record's getDuration is 0. With duration 1, bind
            // already shows the button selected and taps change nothing. Status 1 becomes 0 and 0
            // becomes 1, and the record, the button look and the stored favorite (keyed by
            // getRoom) are updated together, so a later rebind shows the same state.
            case R.id.button_favorite:
                if (!isSpeaker) {
                    if (chairman.getDuration() == 0) {
                        if (chairman.getStatus() == 1) {
                            favoriteButton.setSelected(false);
                            chairman.setStatus(0);
                            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
                            App.getDataStore().setPersonFavorite(chairman.getRoom(), 0);
                            favoriteChanged = true;
                        } else {
                            favoriteButton.setSelected(true);
                            chairman.setStatus(1);
                            favoriteButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                            App.getDataStore().setPersonFavorite(chairman.getRoom(), 1);
                            favoriteChanged = false;
                        }
                    }
                } else {
                    if (speaker.getDuration() == 0) {
                        if (speaker.getStatus() == 1) {
                            favoriteButton.setSelected(false);
                            speaker.setStatus(0);
                            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
                            App.getDataStore().setPersonFavorite(speaker.getRoom(), 0);
                            favoriteChanged = true;
                        } else {
                            favoriteButton.setSelected(true);
                            speaker.setStatus(1);
                            favoriteButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                            App.getDataStore().setPersonFavorite(speaker.getRoom(), 1);
                            favoriteChanged = false;
                        }
                    }
                }
                break;
            case R.id.button_note:
                NoteDialog noteDialog;
                if (!isSpeaker) {
                    // The Chairman branch passes "chairman" and the Speaker branch passes
                    // "speaker". subtitle comes from the last bind, so it must have run before any
                    // tap.
                    noteDialog = NoteDialog.newInstance(chairman.getRoom(), subtitle, "chairman", -1);
                } else {
                    noteDialog = NoteDialog.newInstance(speaker.getRoom(), subtitle, "speaker", -1);
                }
                // The tapped note button is passed to the dialog along with the record's getRoom
                // key and the subtitle.
                noteDialog.setSaveButton((Button) v);
                noteDialog.show(createFragmentTransaction(NoteDialog.TAG), NoteDialog.TAG);
                break;
            // Opens the evaluation dialog with the same key, subtitle and type string as the note
            // dialog. It is shown through a fresh transaction from createFragmentTransaction.
            case R.id.button_evaluate:
                EvaluateDialog evaluateDialog;
                if (!isSpeaker) {
                    evaluateDialog = EvaluateDialog.newInstance(chairman.getRoom(), subtitle, "chairman");
                } else {
                    evaluateDialog = EvaluateDialog.newInstance(speaker.getRoom(), subtitle, "speaker");
                }
                evaluateDialog.show(createFragmentTransaction(EvaluateDialog.TAG), EvaluateDialog.TAG);
                break;
        }
    }

    /**
     * Hides the topic, room and first control row, then finds and wires the buttons before the
     * record is bound, because the bind methods write into these views. The list adapter is built
     * last over sessions, so loadSessions must already have run.
     */
    private void bindViews() {
        this.findViewById(R.id.textView_detail_topic).setVisibility(View.GONE);
        this.findViewById(R.id.textView_detail_room).setVisibility(View.GONE);
        this.findViewById(R.id.linear_detail_controls_1).setVisibility(View.GONE);
        photoView = (CircleImageView) findViewById(R.id.circleImageView_detail);
        speakerTitle = (TextView) findViewById(R.id.textView_detail_title);
        evaluateButton = (Button) findViewById(R.id.button_evaluate);
        evaluateButton.setOnClickListener(this);
        favoriteButton = (Button) findViewById(R.id.button_favorite);
        favoriteButton.setOnClickListener(this);
        noteButton = (Button) findViewById(R.id.button_note);
        noteButton.setOnClickListener(this);
        interactButton = (Button) findViewById(R.id.button_interact);
        interactButton.setOnClickListener(this);
        accessFacultyButton = (Button) findViewById(R.id.button_access_faculty);
        accessFacultyButton.setOnClickListener(this);
        if (!isSpeaker) {
            bindChairman();
        } else {
            bindSpeaker();
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview_programs);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        programAdapter = new ProgramAdapter(this, sessions);
        rv.setAdapter(programAdapter);
    }

    /**
     * Sets RESULT_OK with the launch position only when the caller was MyVisitsActivity, the last
     * favorite tap removed the favorite, and a position was passed. For example, opened from
     * MyVisitsActivity at position 4, one unfavorite tap returns position 4. A second tap re-adds
     * the favorite, resets favoriteChanged, and no result is set, which leaves the activity's
     * default canceled result.
     */
    private void setResultForParent() {
        Intent data = new Intent();
        if (parentName.equals(MyVisitsActivity.class.getSimpleName()) && favoriteChanged) {
            if (position > -1) {
                data.putExtra("position", position);
                setResult(RESULT_OK, data);
            }
        }
    }

    /**
     * A non-blank getPlace value is loaded through Picasso as a 200 by 200 center-cropped image,
     * showing the default drawable while loading and on failure. Only a successful load gives the
     * photo the green border. A blank value shows the default drawable directly, without Picasso.
     */
    private void bindChairman() {
        if (!chairman.getPlace().trim().isEmpty()) {
            Picasso
                    .with(this)
                    .load(chairman.getPlace())
                    .resize(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.ic_faculty_details)
                    .error(R.drawable.ic_faculty_details)
                    .into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            photoView.setBorderColor(ContextCompat.getColor(FacultyDetailsActivity.this, R.color.green_grass));
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            photoView.setImageResource(R.drawable.ic_faculty_details);
        }
        // Kept in the subtitle field because the note and evaluate dialogs opened from onClick
        // reuse it.
        subtitle = chairman.getStartDate() + ", " + chairman.getEndDate();
        speakerTitle.setText(subtitle);

        // Duration 1 also shows the favorite as selected, which is the case where onClick refuses
        // to toggle it.
        if (chairman.getStatus() == 1 || chairman.getDuration() == 1) {
            favoriteButton.setSelected(true);
            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            favoriteButton.setSelected(false);
            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }

        // Notes count as present as soon as the notes string is non-empty, even if it holds only
        // spaces.
        if (!chairman.getNotes().isEmpty()) {
            noteButton.setSelected(true);
            noteButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            noteButton.setSelected(false);
            noteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }

        // The evaluation counts as done when the rating is above zero or the comment has
        // non-whitespace text. Rating 0 with a comment of only spaces leaves the button
        // unselected.
        if (chairman.getRating() > 0 || !chairman.getComment().trim().isEmpty()) {
            evaluateButton.setSelected(true);
            evaluateButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            evaluateButton.setSelected(false);
            evaluateButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }
    }

    private void bindSpeaker() {
        // Mirrors bindChairman for the Speaker record; keep both in step when changing either.
        if (!speaker.getPlace().trim().isEmpty()) {
            Picasso
                    .with(this)
                    .load(speaker.getPlace())
                    .resize(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.ic_faculty_details)
                    .error(R.drawable.ic_faculty_details)
                    .into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            photoView.setBorderColor(ContextCompat.getColor(FacultyDetailsActivity.this, R.color.green_grass));
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            photoView.setImageResource(R.drawable.ic_faculty_details);
        }
        subtitle = speaker.getStartDate() + ", " + speaker.getEndDate();
        speakerTitle.setText(subtitle);
        if (speaker.getStatus() == 1 || speaker.getDuration() == 1) {
            favoriteButton.setSelected(true);
            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            favoriteButton.setSelected(false);
            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }

        if (!speaker.getNotes().isEmpty()) {
            noteButton.setSelected(true);
            noteButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            noteButton.setSelected(false);
            noteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }

        if (speaker.getRating() > 0 || !speaker.getComment().trim().isEmpty()) {
            evaluateButton.setSelected(true);
            evaluateButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            evaluateButton.setSelected(false);
            evaluateButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }
    }

    /**
     * Returns an uncommitted transaction. The dialog's show call then adds the fragment under the
     * tag and commits it.
     */
    private FragmentTransaction createFragmentTransaction(String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);

        // Any fragment already under this tag is passed to remove before the new dialog is added with
        // the same tag.
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        // Putting the transaction on the back stack lets the back key pop the dialog before it
        // reaches onBackPressed's own handling.
        fragmentTransaction.addToBackStack(null);
        return fragmentTransaction;
    }

    /**
     * Sets the evaluate button to the same selected or unselected look the bind methods use, from
     * the given flag. It changes only the view, never the record.
     */
    public void setEvaluated(boolean checked) {
        evaluateButton.setSelected(checked);
        if (checked) {
            evaluateButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            evaluateButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }
    }
}
