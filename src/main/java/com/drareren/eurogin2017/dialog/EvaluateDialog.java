/*
 * Lets the user rate and comment on a session, exhibitor, chairman or speaker, chosen by the type
 * argument. newInstance packs the object id, title and type into the arguments. onCreateView reads
 * them back, loads the matching record from the data store and pre-fills the comment box and stars
 * from it. Pressing the validate button does four things: it writes the comment and star count
 * onto the loaded object and into the database, tells the hosting detail activity whether anything
 * was entered, submits the evaluation through SyncManager, and closes the dialog. A type outside
 * those four loads nothing, so no switch acts on it.
 */
package com.drareren.eurogin2017.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.ExhibitorDetailsActivity;
import com.drareren.eurogin2017.activities.FacultyDetailsActivity;
import com.drareren.eurogin2017.activities.ProgramDetailActivity;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.data.Speaker;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.sync.SyncManager;

public class EvaluateDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = EvaluateDialog.class.getSimpleName();

    /**
     * Arguments survive re-creation of the fragment, so onCreateView reads these values from them
     * instead of from fields set here.
     */
    public static EvaluateDialog newInstance(String objectId, String title, String type) {
        EvaluateDialog dialog = new EvaluateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putString("object_id", objectId);
        bundle.putString("type", type);
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * rating mirrors the star bar through its listener and is the value saved; it stays 0 until
     * the bar reports a value.
     */
    private String objectId, type;
    private int rating;
    private EditText commentInput;
    private RatingBar ratingBar;
    private Session session;
    private Exhibitor exhibitor;
    private Speaker speaker;
    private Chairman chairman;
    /**
     * Both are filled from App.getDataStore; every read and write below goes through dataStore.
     */
    private EventDatabaseHelper dataStore, appStore;
    private SyncManager tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appStore = App.getDataStore();
        tracker = SyncManager.getInstance();
        setStyle(STYLE_NO_TITLE, R.style.TheDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_evaluate, container, false);

        dataStore = App.getDataStore();
        // The empty default matches no case, so a missing type leaves every switch in this class
        // inert.
        type = getArguments().getString("type", "");

        String title = getArguments().getString("dialog_title", "");
        ((TextView) view.findViewById(R.id.textview_title)).setText(title);
        TextView starText = (TextView) view.findViewById(R.id.textview_evaluate_star);

        objectId = getArguments().getString("object_id", "x_x_x_x_x_x");
        String evaluationWord = "";
        String instructions = getString(R.string.evaluate_instructions);
        switch (type) {
            case "session":
                session = dataStore.getSessionByNumber(objectId);
                evaluationWord = getString(R.string.evaluation_session);
                break;
            case "exhibitor":
                // Exhibitor ids are ints in the store, so objectId must be a decimal number here;
                // any other text makes Integer.parseInt throw NumberFormatException.
                exhibitor = dataStore.getExhibitorById(Integer.parseInt(objectId));
                // The partners label is lower-cased so it reads naturally inside the instruction
                // sentence.
                evaluationWord = getString(R.string.partners).toLowerCase();
                break;
            case "chairman":
                chairman = dataStore.getChairmanByNum(objectId);
                evaluationWord = getString(R.string.evaluation_spekaer);
                break;
            case "speaker":
                speaker = dataStore.getSpeakerByNum(objectId);
                evaluationWord = getString(R.string.evaluation_spekaer);
                break;
        }
        // instructions holds a format placeholder that evaluationWord fills; for an unmatched type
        // it is filled with an empty string.
        starText.setText(String.format(instructions, evaluationWord));
        commentInput = (EditText) view.findViewById(R.id.edittext_comment);
        Button validateButton = (Button) view.findViewById(R.id.button_valider);
        validateButton.setOnClickListener(this);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_evaluate);
        // The listener is attached before populateFields runs, because setRating there also fires
        // it (with fromUser false). This copies the stored rating into the rating field, so saving
        // without touching the stars keeps the old value instead of 0.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser) {
                // The cast truncates, so a half-star value such as 3.5 is saved as 3.
                rating = (int) v;
            }
        });

        populateFields();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_valider:
                // Trimming makes a whitespace-only entry count as an empty comment.
                String comment = commentInput.getText().toString().trim();
                saveEvaluation(comment, rating);
                break;
        }
    }

    /**
     * Restores earlier values from the loaded object. A session keeps its comment in its quote and
     * its rating in its sort index; an exhibitor keeps them in its hashtag and votes.
     */
    private void populateFields() {
        switch (type) {
            case "session":
                String comment = session.getQuote();
                commentInput.setText(comment);
                ratingBar.setRating(session.getSortIndex());
                break;
            case "chairman":
                commentInput.setText(chairman.getComment());
                ratingBar.setRating(chairman.getRating());
                break;
            case "speaker":
                commentInput.setText(speaker.getComment());
                ratingBar.setRating(speaker.getRating());
                break;
            case "exhibitor":
                commentInput.setText(exhibitor.getHashtag());
                ratingBar.setRating(exhibitor.getVotes());
                break;
        }
    }

    private void saveEvaluation(String comment, int rating) {

        // Only these three activities are told. Each one gets true when there is a rating above 0
        // or a non-blank comment; for example, rating 0 with comment "  " gives false.
        if (getActivity() instanceof ProgramDetailActivity) {
            ((ProgramDetailActivity) getActivity())
                    .setEvaluated(rating > 0 || !comment.trim().isEmpty());
        } else if (getActivity() instanceof ExhibitorDetailsActivity) {
            ((ExhibitorDetailsActivity) getActivity())
                    .setEvaluated(rating > 0 || !comment.trim().isEmpty());
        } else if (getActivity() instanceof FacultyDetailsActivity) {
            ((FacultyDetailsActivity) getActivity())
                    .setEvaluated(rating > 0 || !comment.trim().isEmpty());
        }

        // The in-memory object is updated as well as the database, so screens still holding it
        // show the new values. Chairman and speaker both go through setPersonRating keyed by
        // objectId.
        switch (type) {
            case "session":
                session.setQuote(comment);
                session.setSortIndex(rating);
                dataStore.setSessionRating(comment, rating, objectId);
                break;
            case "exhibitor":
                exhibitor.setHashtag(comment);
                exhibitor.setVotes(rating);
                dataStore.setExhibitorRating(comment, rating, Integer.parseInt(objectId));
                break;
            case "chairman":
                chairman.setComment(comment);
                chairman.setRating(rating);
                dataStore.setPersonRating(comment, rating, objectId);
                break;
            case "speaker":
                speaker.setComment(comment);
                speaker.setRating(rating);
                dataStore.setPersonRating(comment, rating, objectId);
                break;
        }

        // Tracking runs before dismiss, while type and the loaded objects are still set.
        trackEvaluation(comment, rating);
        getDialog().dismiss();
    }

    /**
     * The number sent with the evaluation comes from a different field per type: the session's
     * faculty id, the exhibitor's session id, or the person's room.
     */
    private void trackEvaluation(String comment, int rating) {
        String objectNumber = "";
        switch (type) {
            case "session":
                objectNumber = String.valueOf(session.getFacultyId());
                break;
            case "exhibitor":
                objectNumber = String.valueOf(exhibitor.getSessionId());
                break;
            case "chairman":
                objectNumber = String.valueOf(chairman.getRoom());
                break;
            case "speaker":
                objectNumber = String.valueOf(speaker.getRoom());
                break;
        }

        // chairmen are reported under the speaker type
        String action = type;
        if (type.equals("chairman") || type.equals("speaker"))
            action = "speaker";

        // The number is passed as a string; for an unmatched type, both it and the action are the
        // raw values (an empty number).
        tracker.submitEvaluation(action, objectNumber, rating, comment);
    }

}
