/*
 * Reconciles the locally stored my-visit notes of one type with a server list on an AsyncTask
 * worker thread. syncItems compares both lists by element equality: local notes with no equal
 * server note become deletion candidates by id, and server notes with no equal local note are
 * updated or inserted. Each upserted id is then taken off the deletion list, so a changed note is
 * rewritten rather than deleted. Afterwards onPostExecute, on the main thread, sets the flag for
 * this type to false and posts a SyncStatusEvent.
 */
package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.Note;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SaveMyVisitsTask extends AsyncTask<Void, Void, Integer> {
    private final EventDatabaseHelper database;
    private final com.google.gson.Gson gson;
    private final List<Note> items;
    private final String type;

    public SaveMyVisitsTask(final List<Note> items, final String type) {
        this.items = items;
        this.type = type;
        this.database = App.getDataStore();
        this.gson = new com.google.gson.GsonBuilder()
                .setPrettyPrinting()
                .create();
    }

    @Override
    public void onPreExecute() {
        Log.i("TaskSaveMyVisitItems", "Start saving MyVisitsItem " + type);
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        syncItems();
        return 1;
    }

    @Override
    public void onPostExecute(final Integer result) {
        Log.i("SYNC-LOG", "Done saving MyVisitsItem " + type);

        // Only these three type strings map to a flag; any other type leaves every flag as it is,
        // but the event below is still posted.
        switch (type) {
            case "session":
                App.getInstance().setSyncState("sync_my_visits_sessions", false);
                break;
            case "faculty":
                App.getInstance().setSyncState("sync_my_visits_faculties", false);
                break;
            case "exhibitor":
                App.getInstance().setSyncState("sync_my_visits_exhibitors", false);
                break;
            default:
                break;
        }


        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new SyncStatusEvent());

    }

    private void syncItems() {
        // Get local items
        final ArrayList<Note> itemsLocal = this.database.getMyVisitsByType(type);
        // These snapshots are needed because removeAll below mutates itemsLocal, and the server
        // diff must be taken against the full local list; copying items also keeps the caller's
        // list intact.
        final List<Note> itemsLocalUnchanged = new ArrayList<>(itemsLocal);
        final List<Note> itemsServerUnchanged = new ArrayList<>(items);

        // Local items that are no longer on the server
        itemsLocal.removeAll(itemsServerUnchanged);

        final List<String> removedItems = new ArrayList<>();
        // Example: local ids 1 and 2, server sends an edited note 1 only; both local notes fail
        // equality, so removedItems is ["1","2"], then note 1 is upserted and "1" dropped, leaving
        // only 2 to delete.
        for (final Note item : itemsLocal) {
            removedItems.add(item.getNoteId() + "");
        }

        // Server items that are new or changed
        itemsServerUnchanged.removeAll(itemsLocalUnchanged);

        for (final Note itemServerItems : itemsServerUnchanged) {
            // Check if we have it
            final boolean isServerItemIdLocal = this.database.isMyVisitStored(itemServerItems.getNoteId(), type);
            final String itemId = itemServerItems.getNoteId() + "";

            // Update or add to database
            if (isServerItemIdLocal) {
                this.database.updateMyVisit(itemServerItems);
                this.database.setMyVisit(itemServerItems.getNoteId(), itemServerItems.getNotes(), type);
            } else {
                // A new note gets the sync type as its author before it is inserted.
                itemServerItems.setAuthor(type);
                this.database.insertMyVisit(itemServerItems);
                this.database.setMyVisit(itemServerItems.getNoteId(), itemServerItems.getNotes(), type);
            }

            // Update remaining list with server IDs
            removedItems.remove(itemId);
        }

        // Remove items
        for (final String myVisitsItemId : removedItems) {
            // Each leftover id is cleared and then deleted for this type; parsing requires numeric
            // id strings, otherwise NumberFormatException stops the loop before later ids are
            // handled.
            this.database.clearMyVisit(Integer.valueOf(myVisitsItemId), type);
            this.database.deleteMyVisit(Integer.parseInt(myVisitsItemId), type);
        }
    }
}
