/*
 * Shows a title and message with a single OK control that closes the dialog. setCancelable(false)
 * stops the back key and outside touches from dismissing it, so OK is the only way out.
 */
package com.drareren.eurogin2017.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.eurogin2017.R;

/**
 * Plain title and message dialog. setTitleAndMessage must be called before it is shown; it keeps
 * both in the arguments, so a dialog rebuilt after a rotation shows them again.
 */
public class MessageDialog extends DialogFragment {

    public static final String TAG = MessageDialog.class.getSimpleName();
    public static MessageDialog newInstance() {

        return new MessageDialog();
    }

    private String title, message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // getArguments is read here without a check, so the bundle from setTitleAndMessage has to
        // exist by the time the fragment is created.
        title = getArguments().getString("title");
        message = getArguments().getString("message");
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);

        TextView titleText = (TextView) view.findViewById(R.id.textView_title);
        TextView messageText = (TextView) view.findViewById(R.id.textView_message);
        TextView okButton = (TextView) view.findViewById(R.id.textView_ok);

        // An empty title removes the title view from the layout (GONE), so the message moves up
        // rather than sitting under a blank row.
        if (!title.isEmpty())
            titleText.setText(title);
        else
            titleText.setVisibility(View.GONE);

        messageText.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        return view;
    }

    /**
     * Each call replaces the whole argument bundle with a new one, so title and message must both
     * be given every time.
     */
    public void setTitleAndMessage(String title, String message) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        setArguments(arguments);
    }

}
