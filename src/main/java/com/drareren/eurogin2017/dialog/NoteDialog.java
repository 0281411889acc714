/*
 * Edits a free-text note for a session, speaker, chairman or exhibitor, selected by the page_title
 * argument. onCreateView loads the stored note into the text box. The validate button saves the
 * trimmed text to the data store, recolours the caller's save button to show whether a note now
 * exists, and dismisses the dialog. The caller must hand over that button through setSaveButton
 * before the user validates, because saveNote styles it without checking.
 */
package com.drareren.eurogin2017.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.sync.SyncManager;

public class NoteDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = NoteDialog.class.getSimpleName();
    private String objectId, pageTitle;
    private EditText noteInput;
    private EventDatabaseHelper dataStore;
    private Button saveButton;

    /**
     * page_title picks the kind of record the note belongs to; for exhibitors, objectId must parse
     * as an int.
     */
    public static NoteDialog newInstance(String objectId, String title, String pageTitle, int position) {
        NoteDialog dialog = new NoteDialog();
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", title);
        bundle.putString("object_id", objectId);
        bundle.putString("page_title", pageTitle);
        bundle.putInt("position", position);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.TheDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_note, container, false);

        dataStore = App.getDataStore();

        // No default is given, so a missing title leaves the title view with null text.
        String title = getArguments().getString("dialog_title");
        ((TextView) view.findViewById(R.id.textview_title)).setText(title);

        objectId = getArguments().getString("object_id");
        pageTitle  = getArguments().getString("page_title");

        noteInput = (EditText) view.findViewById(R.id.edittext_content);
        populateNote();
        View validateButton = view.findViewById(R.id.button_valider);
        validateButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_valider:
                String note = noteInput.getText().toString().trim();
                saveNote(note);
                break;
        }
    }

    public void setSaveButton(Button saveButton) {
        this.saveButton = saveButton;
    }

    private void populateNote() {
        // A switch on a null String throws NullPointerException, so newInstance must always
        // receive a page title.
        switch (pageTitle) {
            case "session":
                noteInput.setText(dataStore.getSessionNote(objectId));
                break;
            case "speaker":
                noteInput.setText(dataStore.getSpeakerNote(objectId));
                break;
            case "chairman":
                noteInput.setText(dataStore.getChairmanNote(objectId));
                break;
            case "exhibitor":
                // The exhibitor note is keyed by an int id; a non-numeric objectId throws
                // NumberFormatException here.
                int exhibitorId = Integer.parseInt(objectId);
                noteInput.setText(dataStore.getExhibitorNote(exhibitorId));
                break;
        }
    }

    private void saveNote(String value) {
        // Speakers and chairmen share setPersonNote. Only session notes are also passed to
        // SyncManager through addSessionNote.
        switch (pageTitle) {
            case "session":
                dataStore.setSessionNote(objectId, value);
                SyncManager.getInstance().addSessionNote(objectId, value);
                break;
            case "speaker":
                dataStore.setPersonNote(objectId, value);
                break;
            case "chairman":
                dataStore.setPersonNote(objectId, value);
                break;
            case "exhibitor":
                int exhibitorId = Integer.parseInt(objectId);
                dataStore.setExhibitorNote(exhibitorId, value);
                break;
        }

        // The value is already trimmed, so a note of only spaces counts as empty: the button
        // becomes unselected with dark gray text. Any other text makes it selected with white
        // text. getActivity must still be attached for the colour lookup.
        if (value.isEmpty()) {
            saveButton.setSelected(false);
            saveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
        } else {
            saveButton.setSelected(true);
            saveButton.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        }
        getDialog().dismiss();
    }

}
