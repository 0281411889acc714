/*
 * Shows messages as rows of R.layout.row_message with text and a time or date, and has no click
 * handling. The text is getTrackName(), and the time comes from passing getTrackColor() through
 * FormatUtils.formatTimeOrDate.
 */
package com.drareren.eurogin2017.model;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.data.Message;
import com.drareren.eurogin2017.database.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying messages
 * in a list.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Unlike the other adapters, getItemCount calls size() without a null check, so both the
     * constructor and setMessages need a non-null list.
     */
    private List<Message> messages = new ArrayList<>();

    public MessageAdapter(final List<Message> messages) {
        this.messages = messages;
    }

    public void setMessages(final List<Message> messages) {
        // The RecyclerView is not notified here; the caller must do it.
        this.messages = messages;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        final Message message = messages.get(position);
        holder.titleView.setText(message.getTrackName());
        // getTrackColor() holds the value handed to the time formatter, and its result is shown in
        // the date view.
        String time = FormatUtils.formatTimeOrDate(message.getTrackColor());
        holder.dateView.setText(time);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView dateView;

        MessageViewHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textview_message);
            dateView = (TextView) view.findViewById(R.id.textView_date);
        }
    }
}
