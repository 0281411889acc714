/*
 * Reconciles stored messages with a received list the same way as the other save tasks, keyed by
 * getTrackId, and also raises an in-app alert. The context passed in is used only to send a local
 * broadcast named push_message_alert, which happens after the update and insert loop and before
 * stale messages are deleted. onPostExecute clears sync_messages and posts SyncStatusEvent and
 * UpdateUIEvent.
 */
package com.drareren.eurogin2017.sync2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.Message;

import java.util.ArrayList;

class SaveMessagesTask extends AsyncTask<Void, Void, Integer> {

    private final com.google.gson.Gson gson;
    private final EventDatabaseHelper database;
    private final ArrayList<Message> messages;
    private final Context context;

    /**
     * The context is kept because notifyNewMessages needs it for LocalBroadcastManager from inside
     * doInBackground.
     */
    public SaveMessagesTask(ArrayList<Message> messagess, Context context) {
        this.messages = messagess;
        this.context = context;

        this.database = App.getDataStore();
        this.gson = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        saveMessages();
        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        Log.i("SYNC-LOG", "Done saving Messages");
        App.getInstance().setSyncState("sync_messages", false);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateUIEvent());
    }

    private void saveMessages() {

        // get all stored Messages
        ArrayList<Message> storedMessages = database.getAllMessages();

        // copy list of all stored messages
        ArrayList<Message> removeMessages = new ArrayList<>(storedMessages);

        // copy list of all received messages
        ArrayList<Message> createMessages = new ArrayList<>(messages);

        // remove all messages that are already stored
        storedMessages.removeAll(createMessages);

        // mark remaining (to be deleted) messages
        ArrayList<String> deleteMessagesIds = new ArrayList<>();

        for (Message message : storedMessages) {
            // Track ids become strings so later removals match by value; remove with a String
            // argument drops only the first equal entry.
            deleteMessagesIds.add(message.getTrackId() + "");
        }

        // remove all unchanged messages from update list
        createMessages.removeAll(removeMessages);

        // Becomes true only through an insert, that is a received message whose track id was not
        // stored before; updates alone leave it false.
        boolean newMessage = false;
        for (Message saveMessage : createMessages) {

            if (database.isMessageStored(saveMessage.getTrackId())) {
                database.updateMessage(saveMessage);
                Log.i("TaskSaveMessages", "Message with Message id of " + saveMessage.getTrackId() + " updated!");

            } else {
                if (!newMessage) {
                    newMessage = true;
                }
                database.insertMessage(saveMessage);
                Log.i("TaskSaveMessages", "Message with number of " + saveMessage.getTrackId() + " is for create!");
            }

            // remove saved message from deletion list
            deleteMessagesIds.remove(saveMessage.getTrackId() + "");
        }
        // Runs once per task after all inserts and updates, whether or not anything was new, so
        // every message sync sends the broadcast; stale messages are deleted only afterwards.
        notifyNewMessages(newMessage);

        // remove still existing messages from database
        for (String messageId : deleteMessagesIds) {
            // Example: the marked string "7" parses back to track id 7 for deleteMessage.
            int id = Integer.parseInt(messageId);
            database.deleteMessage(id);

            Log.i("TaskSaveMessages", "Message with id of " + messageId + " will be remove from database!");
        }
    }

    /**
     * Sets the app-wide new-message flag only when an insert happened but sends the broadcast in
     * both cases; the Intent carries no extras, so the broadcast alone does not say whether
     * anything was new.
     */
    private void notifyNewMessages(boolean hasNewMessage) {

        Log.i("TaskSaveMessages", "Broadcasting message has new message " + hasNewMessage);

        if (hasNewMessage) {
            // Never reset to false here, so a flag that is already true stays true.
            App.setNewMessage(true);
        }

        Intent intent = new Intent("push_message_alert");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
