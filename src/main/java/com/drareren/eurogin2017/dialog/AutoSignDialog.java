/*
 * Shows a title and message with yes and no buttons that share one click listener. That listener
 * is either the caller's, from configure or setListener, or this dialog's own onClick, which only
 * dismisses. An empty title hides the title view.
 */
package com.drareren.eurogin2017.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drareren.eurogin2017.R;

/**
 * Two-button message dialog. setTitleAndMessage or configure must run before it is shown; title
 * and message are kept in the arguments, so a dialog rebuilt after a rotation shows them again.
 */
public class AutoSignDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = AutoSignDialog.class.getSimpleName();

    /**
     * Not stored in the arguments, so after recreation it is null and both buttons fall back to
     * simply dismissing.
     */
    private View.OnClickListener listener;
    private Button yesButton, noButton;
    private String message, title;

    public static AutoSignDialog newInstance() {
        AutoSignDialog frag = new AutoSignDialog();
        return frag;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setStyle(STYLE_NO_TITLE, R.style.TheDialogTheme);
        title = getArguments().getString("title");
        message = getArguments().getString("message");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_auto_sign, container, false);
        TextView titleView = (TextView)v.findViewById(R.id.textview_title);
        TextView textView = (TextView)v.findViewById(R.id.textview_message);
        noButton = (Button)v.findViewById(R.id.button_no);
        yesButton = (Button)v.findViewById(R.id.button_yes);
        // The title must be non-null here. An empty title hides its view, leaving the message on
        // its own.
        if (!title.isEmpty()) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        textView.setText(message);
        // A caller's listener fully replaces the dismiss behaviour, so it must dismiss the dialog
        // itself if needed and tell the buttons apart by id.
        if (listener != null) {
            noButton.setOnClickListener(listener);
            yesButton.setOnClickListener(listener);
        } else {
            noButton.setOnClickListener(this);
            yesButton.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        getDialog().dismiss();
    }

    /**
     * Replaces any earlier arguments bundle. The fragment framework accepts setArguments only
     * before the fragment's state is saved, so call it before showing.
     */
    public void setTitleAndMessage(String title, String message) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        setArguments(arguments);
    }

    public void configure(String title, String message, View.OnClickListener listener) {
        setTitleAndMessage(title, message);
        setListener(listener);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
