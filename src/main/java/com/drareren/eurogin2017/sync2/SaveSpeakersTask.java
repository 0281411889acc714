/*
 * Reconciles stored speakers with a server list on an AsyncTask worker thread, identifying each
 * speaker by the pair of getRoom and getSessionId. Local speakers with no equal server copy are
 * queued for deletion under a joined "room,sessionId" string, and the original pair is kept in a
 * map. Server speakers with no equal local copy are updated or inserted, and their key is taken
 * off both the queue and the map. Leftover keys are deleted through the stored SpeakerKey. The
 * main thread then sets "sync_speakers" to false and posts SyncStatusEvent and UpdateUIEvent.
 */
package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.SpeakerKey;
import com.drareren.eurogin2017.data.Speaker;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class SaveSpeakersTask extends AsyncTask<Void, Void, Integer> {
    private final EventDatabaseHelper database;
    private final com.google.gson.Gson gson;
    private final ArrayList<Speaker> speakers;

    public SaveSpeakersTask(final ArrayList<Speaker> speakers) {
        this.speakers = speakers;
        this.database = App.getDataStore();
        this.gson = new com.google.gson.GsonBuilder()
                .setPrettyPrinting()
                .create();
    }

    @Override
    public Integer doInBackground(final Void... params) {
        syncItems();
        return 1;
    }

    @Override
    public void onPostExecute(final Integer result) {
        Log.i("SYNC-LOG", "Done saving speakers");

        App.getInstance().setSyncState("sync_speakers", false);

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new SyncStatusEvent());

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new UpdateUIEvent());

    }

    private void syncItems() {
        // Get local speakers
        final ArrayList<Speaker> itemsLocal = this.database.getAllSpeakers();
        final ArrayList<Speaker> itemsLocalUnchanged = new ArrayList<>(itemsLocal);
        final ArrayList<Speaker> itemsServerUnchanged = new ArrayList<>(this.speakers);

        // Local speakers that are no longer on the server
        itemsLocal.removeAll(itemsServerUnchanged);

        final ArrayList<String> removedItems = new ArrayList<>();
        // The map lets deletion recover both key parts as they were read, instead of splitting the
        // joined string; room 3 and session 12 give the key "3,12".
        final Map<String, SpeakerKey> ids = new HashMap<>();
        for (final Speaker itemLocal : itemsLocal) {
            final String id = itemLocal.getRoom()+","+ itemLocal.getSessionId();
            removedItems.add(id);
            ids.put(id, new SpeakerKey(itemLocal.getRoom(), itemLocal.getSessionId()));
        }

        // Server speakers that are new or changed
        itemsServerUnchanged.removeAll(itemsLocalUnchanged);

        for (final Speaker itemServerItems : itemsServerUnchanged) {
            // Check if we have it
            final boolean isServerItemIdLocal = this.database.isSpeakerStored(itemServerItems.getRoom(), itemServerItems.getSessionId());

            // Update or add to database
            if (isServerItemIdLocal) {
                this.database.updateSpeaker(itemServerItems);
                Log.i("TaskSaveSpeakers", "Speaker with number of " + itemServerItems.getRoom() + " updated!");
            } else {
                Log.i("TaskSaveSpeakers", "Speaker with number of " + itemServerItems.getRoom() + " created!");
                this.database.insertSpeaker(itemServerItems);
            }

            // Update remaining list with server IDs
            final String itemId = itemServerItems.getRoom()+","+itemServerItems.getSessionId();
            removedItems.remove(itemId);
            // Removing the key from the map as well as the list keeps the two collections matched
            // for the deletion loop.
            ids.remove(itemId);
        }

        // Remove items
        for (String itemId : removedItems) {
            Log.i("TaskSaveSpeakers", "Speaker with number of " + itemId + " will be remove from database!");
            final SpeakerKey key = ids.get(itemId);
            // The two values handed to deleteSpeaker come from the SpeakerKey built from the local
            // speaker's room and session id.
            this.database.deleteSpeaker(key.getNum(), key.getInterventionId());
        }
    }
}
