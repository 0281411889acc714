/*
 * Reconciles stored tags with a server list on an AsyncTask worker thread, keyed by getRoomName.
 * Local tags with no equal server tag are queued for deletion, and server tags with no equal local
 * tag are updated or inserted. Each upserted key is taken off the queue, so only tags absent from
 * the server are deleted. The main thread then sets "sync_tags" to false and posts a
 * SyncStatusEvent.
 */
package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.Tag;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import java.util.ArrayList;

class SaveTagsTask extends AsyncTask<Void, Void, Integer> {

    /**
     * The data store is fetched during field initialization, before the constructor body runs.
     */
    private final EventDatabaseHelper database = App.getDataStore();
    private final com.google.gson.Gson gson;
    private final ArrayList<Tag> tags;
    public SaveTagsTask(final ArrayList<Tag> tags) {
        this.tags = tags;
        this.gson = new com.google.gson.GsonBuilder()
                .setPrettyPrinting()
                .create();
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        syncItems();
        return 1;
    }

    @Override
    public void onPostExecute(final Integer result) {
        Log.i("SYNC-LOG", "Done saving tags");

        App.getInstance().setSyncState("sync_tags", false);

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new SyncStatusEvent());
    }

    private void syncItems() {
        // Get local tags
        final ArrayList<Tag> localTags = this.database.getAllTags();
        final ArrayList<Tag> localTagsUnchanged = new ArrayList<>(localTags);
        // Copied so removeAll leaves the list passed to the constructor unchanged.
        final ArrayList<Tag> serverTagsUnchanged = new ArrayList<>(this.tags);

        // Local tags that are no longer on the server
        localTags.removeAll(serverTagsUnchanged);

        final ArrayList<String> removedTags = new ArrayList<>();
        for (final Tag tag : localTags) {
            // Example: local tags x and y, server sends x unchanged plus a new z; only y fails
            // equality, so removedTags is ["y"], z is inserted, and y is deleted.
            removedTags.add(tag.getRoomName() + "");
        }

        // Server tags that are new or changed
        serverTagsUnchanged.removeAll(localTagsUnchanged);

        for (final Tag serverTag : serverTagsUnchanged) {
            // Check if we have tag
            final boolean isTagUpdate = this.database.isTagStored(serverTag.getRoomName());

            // Update or add to database
            if (isTagUpdate) {
                this.database.updateTag(serverTag);

                Log.i("TaskSaveTags", "Tag with id of " + serverTag.getRoomName() + " updated!");
            } else {
                Log.i("TaskSaveTags", "Tag with id of " + serverTag.getRoomName() + " created!");

                this.database.insertTag(serverTag);
            }

            // Update remaining list with server IDs
            final String tagId = serverTag.getRoomName() + "";
            // Dropping the key here keeps an updated tag from being deleted below.
            removedTags.remove(tagId);
        }

        // Remove items
        for (final String tagId : removedTags) {
            // Keys go to deleteTag as strings, with no integer parsing.
            Log.i("TaskSaveTags", "Tag with id of " + tagId + " will be remove from database!");

            // Delete tag
            this.database.deleteTag(tagId);
        }
    }
}
