/*
 * Dialog for typing a question about one object, with a live character counter, then posting it
 * URL-encoded through SyncManager.postQuestion. The send button does three jobs, chosen by its
 * tag: send, close after a success, or retry after a failure. showSending, showResult and
 * resetForm switch the views between the form, sending and result states, and they set the button
 * text and tag together.
 */
package com.drareren.eurogin2017.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.database.NetworkUtils;
import com.drareren.eurogin2017.sync.SyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AskQuestionDialog extends DialogFragment implements TextWatcher, View.OnClickListener {

    private TextView resultView;
    private EditText questionInput;
    private Button cancelButton;
    private Button sendButton;
    private TextView counterView;
    private SyncManager api;
    private ProgressBar progressBar;
    /**
     * Read from the arguments in onCreate and sent with every question.
     */
    private int objectId;

    /**
     * Title and id go into the arguments so they survive recreation. onCreate later calls
     * setCancelable(true), so the dialog ends up cancelable.
     */
    public static AskQuestionDialog newInstance(int objectId, String title) {
        Bundle b = new Bundle();
        b.putString("dialog_title", title);
        b.putInt("object_id", objectId);
        AskQuestionDialog frag = new AskQuestionDialog();
        frag.setCancelable(false);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        objectId  = getArguments().getInt("object_id");
        api = SyncManager.getInstance();
        setStyle(STYLE_NO_TITLE, R.style.TheDialogTheme);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_ask_question, container);
        bindViews(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_cancel:
            dismiss();
            break;
        case R.id.button_send:
            // The tag holds the resource string itself, so it is compared against getString of the
            // same resources. Text and tag must always be changed as a pair.
            String tag = (String) v.getTag();
            if (tag.equals(getString(R.string.close_popup))) {
                dismiss();
            } else if(tag.equals(getString(R.string.retry))) {
                 resetForm();
            } else {
                Log.i("AskQuestionDialog", "Question ---" + questionInput.getText().toString() + "---");
                // A blank or whitespace-only question does nothing and shows no message.
                if (!questionInput.getText().toString().trim().isEmpty()) {
                    if (NetworkUtils.isOnline(getActivity())) {
                        sendQuestion();
                    } else {
                        // Offline, the sending layout is shown and then immediately replaced by
                        // the failure message with Retry, so the user can send again after
                        // reconnecting.
                        showSending();
                        showResult(false, getString(R.string.offline_message));
                    }
                }
            }
            break;
        }
        
    }

    private void bindViews(View v) {
        cancelButton = (Button)v.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        sendButton = (Button)v.findViewById(R.id.button_send);
        sendButton.setTag(getString(R.string.send));
        sendButton.setOnClickListener(this);
        resultView = (TextView)v.findViewById(R.id.textview_result_message);
        counterView = (TextView)v.findViewById(R.id.textView_content_counter);
        // Starts at 0. afterTextChanged then shows the current length, so typing "Hello" shows 5
        // in the dialog_counter format.
        counterView.setText(String.format(getString(R.string.dialog_counter), 0));
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar_question);
        questionInput = (EditText)v.findViewById(R.id.edittext_content);
        questionInput.setText(null);
        questionInput.addTextChangedListener(this);
        TextView tv = (TextView)v.findViewById(R.id.textview_title);
        tv.setText(getArguments().getString("dialog_title"));
    }

    /**
     * Encodes as UTF-8, so "a b?" is sent as "a+b%3F". If encoding throws, the raw text is sent
     * instead.
     */
    private void sendQuestion() {
        showSending();
        String q = questionInput.getText().toString();
        try {
            q = URLEncoder.encode(questionInput.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        api.postQuestion(q, objectId, new SyncManager.ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                Log.i("AskQuestionDialog", "Post question response: " + result);
                // Only a body equal to "ok", ignoring case, counts as success. Any other body, or
                // an onError message, shows a failure with Retry.
                if (result.equalsIgnoreCase("ok")) {
                    showResult(true, getString(R.string.question_post_success));
                } else {
                    showResult(false, getString(R.string.question_post_failed));
                }
            }

            @Override
            public void onError(String msg) {
                showResult(false, msg);
            }
        });
    }

    /**
     * Hides cancel, input and counter while the post is pending. The send button stays visible.
     */
    private void showSending() {
        cancelButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        questionInput.setVisibility(View.INVISIBLE);
        counterView.setVisibility(View.INVISIBLE);
    }

    /**
     * Success turns the send button into Close, and failure turns it into Retry. The next click is
     * chosen from that tag.
     */
    private void showResult(boolean success, String message) {
        resultView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        resultView.setText(message);
        if (success) {
            sendButton.setText(getString(R.string.close_popup));
            sendButton.setTag(getString(R.string.close_popup));
        } else {
            sendButton.setText(getString(R.string.retry));
            sendButton.setTag(getString(R.string.retry));
        }
    }

    /**
     * Restores the form and the Send tag. The typed question is kept, so pressing Send again
     * resends the same text.
     */
    private void resetForm() {
        sendButton.setText(getString(R.string.send));
        sendButton.setTag(getString(R.string.send));
        resultView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        questionInput.setVisibility(View.VISIBLE);
        counterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        counterView.setText(String.format(getString(R.string.dialog_counter), s.length()));
    }

}
