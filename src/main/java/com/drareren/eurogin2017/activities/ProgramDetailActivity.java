/*
 * Shows one conference session. onCreate loads it from the shared EventDatabaseHelper using the
 * "session" extra. bindViews then looks up views, wires the buttons to one shared click listener
 * and fills the interventions list. showSessionDetails writes the text and builds tappable
 * chairmen entries, and updateButtonStates colours the favourite, evaluate and note buttons from
 * stored flags. onResume reloads the session and restyles those buttons. When the screen closes,
 * sendResult hands the row position and favourite value back to the calling list, chosen by the
 * "parent" extra.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Intervention;
import com.drareren.eurogin2017.data.PersonLink;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.database.FormatUtils;
import com.drareren.eurogin2017.dialog.EvaluateDialog;
import com.drareren.eurogin2017.dialog.NoteDialog;
import com.drareren.eurogin2017.model.ProgramDetailsAdapter;
import com.drareren.eurogin2017.sync.SyncManager;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgramDetailActivity extends MainActivity {

    /**
     * Id from the "session" extra, or -1 when absent. It is used for the repository lookup, as the
     * session value in the faculty page URL and in the sync call.
     */
    private int sessionId;
    /**
     * Current session row. It is replaced on each onResume and changed in place when the favourite
     * is toggled, so sendResult reports the latest value.
     */
    private Session program;
    /**
     * Sign hash of the logged-in user, sent as a query value in the faculty page URL.
     */
    private String mobileHash;
    /**
     * Simple class name of the calling screen, and never null after onCreate. sendResult compares
     * it against class names to decide which result to return.
     */
    private String parentActivity = "";
    private Button favoriteButton;
    private Button noteButton, interactButton, accessFacultyButton;
    private Button evaluateButton;
    private EventDatabaseHelper repository;
    /**
     * Row index in the caller's list, or -1 when the extra is missing. It is returned unchanged so
     * the caller can update that row.
     */
    private int position;
    /**
     * Set by any favourite toggle. Only the MyVisitsActivity branch of sendResult reads it.
     */
    private boolean favoriteChanged = false;
    private TextView titleView, topicView, roomView, dateTimeView, summaryView,
            moderatorsView, organizersView, presenterView;
    /**
     * Maps each chairman's displayed text to its link, so a tapped span is resolved back to a
     * person id through its text. It is created only when the session has at least one chairman
     * quality.
     */
    private HashMap<String, PersonLink> speakerLinks;
    private ImageView imageView;
	/**
	 * userIsPresenter becomes true in bindSpeakers when any chairman entry matches the user's
	 * number. updateFacultyButton then uses it to show the faculty button.
	 */
	private boolean firstCreate = true, userIsPresenter = false;
	/**
	 * Number of the logged-in user, compared as a string with each chairman's getRoom() value.
	 */
	private int userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_programme_detail);
        // The flag is cleared here already, so the check in onResume passes on every resume,
        // including the one right after this create, and the session is read again.
        firstCreate = false;
        repository = App.getDataStore();
        sessionId = getIntent().getIntExtra("session", -1);
        // getSessionById receives -1 when the extra is missing. bindViews dereferences program
        // straight away.
        program = repository.getSessionById(sessionId);
        parentActivity = getIntent().getStringExtra("parent");

		// A missing "parent" extra becomes empty, so the equals calls in sendResult need no null
		// check and match no branch.
		if (parentActivity == null)
			parentActivity = "";

		// userId has to be set before bindViews, because bindSpeakers compares it with each
		// chairman to decide presenter status.
		userId = App.loadUser().getNumber();
        mobileHash = App.loadUser().getSignHash();
        position = getIntent().getIntExtra("position", -1);

		//Setup the action bar
		setupActionBar(1, getString(R.string.program_details));
		// Must run first: it binds the views and buttons that showSessionDetails fills and
		// updateButtonStates styles.
		bindViews();
		initViews();
		showSessionDetails();
		updateButtonStates();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!firstCreate){

			// Re-reading the row picks up favourite, note or evaluation changes saved elsewhere,
			// and updateButtonStates restyles the three buttons from it. The rest of the text is
			// not refreshed.
			program = repository.getSessionById(sessionId);
			updateButtonStates();
		}

	}

	/**
	 * Looks up and wires the views once per create and fills the interventions list. It reads
	 * program, so the session must already be loaded.
	 */
	private void bindViews() {

        //Initialise views
        findViewById(R.id.circleImageView_detail).setVisibility(View.INVISIBLE);
        imageView = (ImageView) findViewById(R.id.imageView_detail);
        imageView.setVisibility(View.VISIBLE);
        // A non-empty getFax() value is loaded by Picasso as an image cropped to 200 by 200, with
        // white shown while loading or on error. An empty value shows plain white, and a null
        // value throws here.
        if (!program.getFax().isEmpty())
            Picasso.with(this)
                    .load(program.getFax())
                    .resize(200, 200)
                    .centerCrop()
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .into(imageView);
        else
            imageView.setImageResource(R.color.white);

        summaryView = (TextView) findViewById(R.id.textView_summary);
        topicView = (TextView) findViewById(R.id.textView_detail_topic);
        titleView = (TextView) findViewById(R.id.textView_detail_title);
        roomView = (TextView) findViewById(R.id.textView_detail_room);
        dateTimeView = (TextView) findViewById(R.id.textView_date_time);
        moderatorsView = (TextView) findViewById(R.id.textView_speakers_mod);
        organizersView = (TextView) findViewById(R.id.textView_speakers_org);
        presenterView = (TextView) findViewById(R.id.textView_speakers_pres);
        favoriteButton = (Button) findViewById(R.id.button_favorite);
        noteButton = (Button) findViewById(R.id.button_note);
        evaluateButton = (Button) findViewById(R.id.button_evaluate);
        interactButton = (Button) findViewById(R.id.button_interact);
        accessFacultyButton = (Button) findViewById(R.id.button_access_faculty);
        // Hidden at first; updateFacultyButton shows it only when the user is a presenter.
        accessFacultyButton.setVisibility(View.INVISIBLE);

		favoriteButton.setOnClickListener(buttonClickListener);
		noteButton.setOnClickListener(buttonClickListener);
		evaluateButton.setOnClickListener(buttonClickListener);
        interactButton.setOnClickListener(buttonClickListener);
        accessFacultyButton.setOnClickListener(buttonClickListener);
        // The inherited backButton shares the same listener as the buttons above.
        backButton.setOnClickListener(buttonClickListener);

		RecyclerView rectypeNav = (RecyclerView) findViewById(R.id.recyclerView_programme_details);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Nested scrolling is off so the list moves with the enclosing scroll instead of scrolling
		// on its own.
		rectypeNav.setNestedScrollingEnabled(false);
		rectypeNav.setLayoutManager(mLayoutManager);
		// Interventions are fetched by getFacultyId(), the same key used for the chairmen queries
		// and favourite writes, not by sessionId.
		ArrayList<Intervention> interventions = repository.getInterventionsBySession(program.getFacultyId());
		ProgramDetailsAdapter menuNavAdapter = new ProgramDetailsAdapter(this, interventions,
                getSupportFragmentManager());
		rectypeNav.setAdapter(menuNavAdapter);
	}

    /**
     * Fills the text views from program, then sets button and row visibility. The order matters:
     * updateFacultyButton needs userIsPresenter from bindSpeakers, and hideEmptyControls reads the
     * visibility that setVisibleIfNotEmpty and updateFacultyButton have just set.
     */
    private void showSessionDetails() {
        //Set values
        titleView.setText(program.getTitle());

        ArrayList<String> topics = new ArrayList<>();
        // Each of the two values is kept only when it is non-null, non-empty and not the text
        // "null" in any letter case. The kept values are joined one per line; for example, "A" and
        // "null" give just "A".
        if (program.getMobile() != null && !program.getMobile().equalsIgnoreCase("null")
                && !program.getMobile().isEmpty())
            topics.add(program.getMobile());
        if (program.getName() != null && !program.getName().equalsIgnoreCase("null")
                && !program.getName().isEmpty())
            topics.add(program.getName());
        String tagLabels = StringUtils.join(topics, "\n");

        topicView.setText(tagLabels);
        // roomView receives the getWebsite() text but stays hidden. Its text is still read below
        // to decide whether the same value is added to the date line.
        roomView.setText(program.getWebsite());
        roomView.setVisibility(View.INVISIBLE);
        // An empty summary or the literal "null" removes the view from layout. A null value throws
        // on isEmpty.
        if (!program.getBio().isEmpty() && !program.getBio().equals("null"))
            summaryView.setText(program.getBio());
        else
            summaryView.setVisibility(View.GONE);
        // The date view gets the formatted getDepartment() value on one line, then getOffice() and
        // getBuilding() joined by " - " on the next. For example, D, O and B give D, then "O - B".
        String department = FormatUtils.formatFrenchDate(program.getDepartment());
        dateTimeView.setText(String.format("%s\n%s - %s", department, program.getOffice().replace(":", ":"), program
                .getBuilding().replace(":", ":")));
        // When the website text is not blank, it becomes a third line of the date view.
        if (!roomView.getText().toString().trim().isEmpty())
            dateTimeView.setText(dateTimeView.getText().toString() + "\n" + program.getWebsite());

		bindSpeakers();
        // The interact button is visible only when getPhoto() is non-empty. The click handler
        // opens that same value as a web page.
        setVisibleIfNotEmpty(interactButton, program.getPhoto());
		updateFacultyButton();
        hideEmptyControls();
		updateTextVisibility();
	}

    /**
     * Builds one text block of chairmen grouped by quality and makes each chairman's text a
     * clickable span. For each quality that has entries, it writes "quality : " (skipped when the
     * quality is empty or "null"), then each chairman's key text separated by ", ".
     */
    private void bindSpeakers() {
        //Set the speaker links
        ArrayList<String> justifications = repository.getChairmanQualities(program.getFacultyId());
        // With no qualities the moderators view is removed, speakerLinks stays null and no spans
        // are made.
        if (justifications.size() > 0) {
            speakerLinks = new HashMap<>();
            String linkText = "";
            for (String justification : justifications) {
                ArrayList<Chairman> visits = repository.getChairmenBySessionAndQuality(program.getFacultyId(),
                        justification);
                if (!visits.isEmpty()) {
                    if (!justification.isEmpty() && !justification.equals("null"))
                        linkText += justification + " : ";
                    int j = 0;
                    for (Chairman visit : visits){
                        ++j;
						// The getRoom() value is compared with the user's number and is also
						// stored in the link as the person id, so a match marks the user as a
						// presenter of this session.
						if (visit.getRoom().equals(Integer.toString(userId)) && !userIsPresenter)
							userIsPresenter = true;
                        // start is the text length before the key is appended and end is the
                        // length after. For example, after "Chair : " (8 characters), a key "A B
                        // (R1)" gets start 8 and end 16.
                        int start = linkText.isEmpty() ? 0 : linkText.length();
						// A non-empty location is appended in brackets, so the key is
						// getStartDate() and getEndDate() joined by a space, followed by "
						// (location)" when a location exists.
						String room = visit.getLocation().isEmpty() ? "" : " (" + visit.getLocation() + ")";
                        String key = visit.getStartDate() + " " + visit.getEndDate() + room;
                        linkText += key;
                        int end = linkText.length();
                        // The separator is appended after end is taken, so ", " is never inside a
                        // span.
                        if (j < visits.size())
                            linkText += ", ";
                        PersonLink link = new PersonLink(key, visit.getRoom(), start, end);
                        // Keys double as map keys. Two chairmen producing the same text share one
                        // entry, the later one wins, and only the later position gets a span.
                        speakerLinks.put(key, link);
                    }
                }
                if (speakerLinks.size() < justifications.size())
                    linkText += "\n\n";
            }

            SpannableString string = new SpannableString(linkText);
            if (!speakerLinks.isEmpty()) {
                for (final PersonLink link : speakerLinks.values())
                    string.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View view) {
                            if (view instanceof TextView) {
                                TextView textView = (TextView) view;
                                // The span finds its own range in the shown text and reads that
                                // substring, which equals the key it was built from. It then looks
                                // up that key to get the person id to open.
                                Spanned tvText = (Spanned) textView.getText();
                                int spanStart = tvText.getSpanStart(this);
                                int spanEnd = tvText.getSpanEnd(this);
                                String sub = textView.getText().toString().substring(spanStart, spanEnd);
                                String speakerId = speakerLinks.get(sub).getPersonNum();
                                openSpeakerDetails(speakerId);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // override updateDrawState
                            super.updateDrawState(ds);
                            // Keeps the link colour that super applies but removes the underline.
                            ds.setUnderlineText(false);
                        }
                    }, link.getStart(), link.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            moderatorsView.setVisibility(View.VISIBLE);
            moderatorsView.setText(string);
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
            moderatorsView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
            moderatorsView.setVisibility(View.GONE);
        // The organizer and presenter sections are always hidden here, whatever the data.
        organizersView.setVisibility(View.GONE);
        presenterView.setVisibility(View.GONE);
    }

	@Override
	public void onBackPressed() {

		// When the end drawer is open (isDrawerOpen(Gravity.END)), back only closes it and
		// the screen stays open with no result set.
		if (drawerLayout.isDrawerOpen(Gravity.END))
			drawerLayout.closeDrawer(Gravity.END);
		else {
            // The result is set before super finishes the activity, because a result set after
            // finishing does not reach the caller.
            App.setBackNavigation(true);
            sendResult();
			super.onBackPressed();
		}
	}

    /**
     * Opens the faculty details screen for the person id taken from a tapped chairman span,
     * without asking for a result.
     */
    private void openSpeakerDetails(String speakerId) {

        Intent in = new Intent(ProgramDetailActivity.this, FacultyDetailsActivity.class);
        in.putExtra("speaker", speakerId);
        App.setBackNavigation(true);
        startActivity(in);
    }

    /**
     * Selected buttons get white text and unselected ones dark grey. Favourite is selected when
     * getYearsExperience() or getSeconds() equals 1, evaluate when getSortIndex() is positive or
     * getQuote() is not blank, and note when getQualifications() is non-empty. For example,
     * getYearsExperience() 0 with getSeconds() 1 still shows favourite as selected.
     */
    private void updateButtonStates() {

        //Set button states
        if (program.getYearsExperience() != 1 && program.getSeconds() != 1) {
            favoriteButton.setSelected(false);
            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        } else {
            favoriteButton.setSelected(true);
            favoriteButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (program.getSortIndex() <= 0 && program.getQuote().trim().isEmpty()) {
            evaluateButton.setSelected(false);
            evaluateButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        } else {
            evaluateButton.setSelected(true);
            evaluateButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (!program.getQualifications().isEmpty()) {
            noteButton.setSelected(true);
            noteButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        else {
            noteButton.setSelected(false);
            noteButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        }
    }

    /**
     * One listener serves the buttons and the back arrow, dispatching on view id. Ids not listed
     * do nothing.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imageView_action_bar_back:

                    // Works like onBackPressed: an open end drawer is closed first; otherwise the
                    // result is set and the screen finishes.
                    if (drawerLayout.isDrawerOpen(Gravity.END))
                        drawerLayout.closeDrawer(Gravity.END);
                    else {
                        App.setBackNavigation(true);
                        sendResult();
                        finish();
                    }
                    break;
                case R.id.button_access_faculty:

                    App.setBackNavigation(true);
                    // The faculty page URL carries mobileHash and sessionId as query values and
                    // opens in WebViewActivity under the moderator title.
                    String facultyUrl = "https://portal.example/chairman.aspx?e=612&top=0&menu=0&mobilehash="
                            + mobileHash + "&session=" + sessionId;
                    Intent facultyIntent = new Intent(ProgramDetailActivity.this, WebViewActivity.class);
                    facultyIntent.putExtra("key-web-view-title", getString(R.string.access_moderator));
                    facultyIntent.putExtra("key-web-view-url", facultyUrl);
                    startActivity(facultyIntent);
                    break;
                case R.id.button_interact:

                    if (!program.getPhoto().isEmpty()) {

                        App.setBackNavigation(true);
                        Intent channelIntent = new Intent(ProgramDetailActivity.this, WebViewActivity.class);
                        channelIntent.putExtra("key-web-view-title", getString(R.string.interact));
                        channelIntent.putExtra("key-web-view-url", program.getPhoto());
                        startActivity(channelIntent);
                    }
                    break;
                case R.id.button_favorite:

                    // Toggling happens only while getSeconds() is 0, so a session with
                    // getSeconds() of 1 stays selected. The in-memory value, the button style and
                    // the stored value are all updated together, so sendResult and a later
                    // onResume agree.
                    if (program.getSeconds() == 0) {

                        if (program.getYearsExperience() == 0) {
                            favoriteButton.setSelected(true);
                            program.setYearsExperience(1);
                            favoriteButton.setTextColor(ContextCompat.getColor(ProgramDetailActivity.this,
                                    R.color.white));
                            repository.setSessionFavorite(program.getFacultyId(), 1);
                            favoriteChanged = true;
                        } else {
                            favoriteButton.setSelected(false);
                            program.setYearsExperience(0);
                            favoriteButton.setTextColor(ContextCompat.getColor(ProgramDetailActivity.this,
                                    R.color.dark_gray));
                            repository.setSessionFavorite(program.getFacultyId(), 0);
                            favoriteChanged = true;
                        }
                    }
                    // Runs on every tap, even when nothing toggled, and sends the favourite
                    // state the button shows.
                    SyncManager.getInstance().setSessionVisit(sessionId,
                            favoriteButton.isSelected());
                    break;
                case R.id.button_note:
                    // The note dialog is built from getEmail(), the title, "session" and -1, and
                    // receives the tapped button through setSaveButton.
                    NoteDialog noteDialog = NoteDialog.newInstance(program.getEmail(),
                            program.getTitle(), "session", -1);
                    noteDialog.setSaveButton((Button) v);
                    noteDialog.show(createFragmentTransaction(NoteDialog.TAG), NoteDialog.TAG);
                    break;
                case R.id.button_evaluate:
                    // Both dialogs are shown through createFragmentTransaction, so any earlier
                    // dialog under the same tag is removed first.
                    EvaluateDialog.newInstance(program.getEmail(), program.getTitle(), "session")
                            .show(createFragmentTransaction(EvaluateDialog.TAG), EvaluateDialog.TAG);
                    break;
                default:
                    break;
            }
        }
    };
    
   /**
 	* Send the result back to the previous screen
 	*/
	private void sendResult() {
		
		// A MyVisitsActivity caller gets only the position, and only if the favourite was toggled.
		// ProgramActivity, SearchResultActivity and FacultyDetailsActivity callers always get the
		// position and the current getYearsExperience() value. Any other parent gets no result
		// set, so it sees RESULT_CANCELED.
		Intent data = new Intent();
        if (parentActivity.equals(MyVisitsActivity.class.getSimpleName()) && favoriteChanged) {
        	
            data.putExtra("position", position);
            setResult(RESULT_OK, data);
        } else if (parentActivity.equals(ProgramActivity.class.getSimpleName()) ||
                parentActivity.equals(SearchResultActivity.class.getSimpleName()) ||
				parentActivity.equals(FacultyDetailsActivity.class.getSimpleName())){
        	
            data.putExtra("position", position);
            data.putExtra("favorite", program.getYearsExperience());
            setResult(RESULT_OK, data);
        }
	}
	
	/**
	 * Set the evaluate button selected state and text colour
	 */
	public void setEvaluated(boolean evaluated) {

        evaluateButton.setSelected(evaluated);

        if (evaluated)
            evaluateButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        else
            evaluateButton.setTextColor(ContextCompat.getColor(this,
                    R.color.dark_gray));
    }

    private void setVisibleIfNotEmpty(View v, String value) {

        // INVISIBLE rather than GONE keeps the button's space, and hideEmptyControls checks for
        // INVISIBLE when deciding whether to drop the whole row. A null value throws.
        v.setVisibility(!value.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateTextVisibility() {

        // A blank title or topic removes that view from layout.
        titleView.setVisibility(titleView.getText().toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
        topicView.setVisibility(topicView.getText().toString().trim().isEmpty() ? View.GONE : View.VISIBLE);
        roomView.setVisibility(!roomView.getText().toString().trim().isEmpty() ? View.VISIBLE : View.GONE);
        roomView.setVisibility(View.INVISIBLE);
    }

    private void hideEmptyControls() {

        //Hide the controls if empty
        if (accessFacultyButton.getVisibility() == View.INVISIBLE &&
            interactButton.getVisibility() == View.INVISIBLE) {

            // The container row is removed only when both the faculty and interact buttons are
            // INVISIBLE.
            findViewById(R.id.linear_detail_controls_1).setVisibility(View.GONE);
        }
    }

	private void updateFacultyButton() {

		//Show the faculty button
        //If current user is a presenter show the button
        accessFacultyButton.setVisibility(userIsPresenter ? View.VISIBLE : View.INVISIBLE);
	}

    /**
     * Create the fragment transaction to display the dialog adn return the transaction
     * @param dialogName The name of the DialogFragment to show
     * @return The transaction that contains the dialog fragment
     */
    private FragmentTransaction createFragmentTransaction(String dialogName) {

        // Any dialog already shown under the same tag is removed in this same transaction, so
        // repeated taps leave a single copy. addToBackStack lets the back key dismiss the dialog
        // by popping the transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(dialogName);
        if (prev != null)
            transaction.remove(prev);
        transaction.addToBackStack(null);

        return transaction;
    }

}
