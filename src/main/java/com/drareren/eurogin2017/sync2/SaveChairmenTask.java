/*
 * Runs the chairmen reconciliation as an AsyncTask: the constructor captures the received list and
 * the shared database helper, doInBackground does all database work off the main thread, and
 * onPostExecute, back on the main thread, clears the sync_chairmen flag and posts SyncStatusEvent
 * then UpdateUIEvent on the default EventBus. A chairman is identified by the triple of room,
 * session id and title, joined with commas into a string key.
 */
package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.ChairmanKey;
import com.drareren.eurogin2017.data.Chairman;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the stored chairmen match the received list: new records are inserted, changed ones
 * updated, missing ones deleted. Unchanged records are detected through Chairman.equals inside
 * removeAll.
 */
class SaveChairmenTask extends AsyncTask<Void, Void, Integer> {

    private final com.google.gson.Gson gson;
    private final EventDatabaseHelper database;
    private final ArrayList<Chairman> chairmen;

    /**
     * The received list is kept by reference; saveChairmen only ever runs removeAll on a copy, so
     * the caller's list is left as it was.
     */
    public SaveChairmenTask(ArrayList<Chairman> chairmen) {
        this.chairmen = chairmen;
        this.database = App.getDataStore();
        this.gson = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(Void... params) {
        saveChairmen();
        // The result is a constant 1 and onPostExecute never reads it.
        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        Log.i("SYNC-LOG", "Done saving chairmen");
        // Cleared before either event is posted, so the flag already reads false when subscribers
        // receive them.
        App.getInstance().setSyncState("sync_chairmen", false);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateUIEvent());
    }

    private void saveChairmen() {

        // get all stored chairmen
        ArrayList<Chairman> storedChairmen = database.getAllChairmen();

        // copy list of all stored chairmen
        ArrayList<Chairman> removeChairmen = new ArrayList<>(storedChairmen);

        // copy list of all received chairmen
        ArrayList<Chairman> createChairmen = new ArrayList<>(chairmen);

        // remove all chairmen that are already stored
        storedChairmen.removeAll(createChairmen);

        // mark remaining (to be deleted) chairmen
        ArrayList<String> deleteChairmenKeys = new ArrayList<>();
        // Maps each joined key back to its parts, so deletion gets room, session id and title
        // directly; splitting the joined string would go wrong for a title that itself contains a
        // comma.
        Map<String, ChairmanKey> deleteChairmenMap = new HashMap<>();

        for (Chairman chairmen : storedChairmen) {
            // For room "A", session 12 and title "Chair" the key is "A,12,Chair".
            String chairmenKey = chairmen.getRoom() + "," + chairmen.getSessionId() + "," + chairmen.getTitle();
            deleteChairmenKeys.add(chairmenKey);
            deleteChairmenMap.put(chairmenKey, new ChairmanKey(chairmen.getRoom(), chairmen.getSessionId(), chairmen.getTitle()));
        }

        // remove all unchanged chairmen from update list
        createChairmen.removeAll(removeChairmen);

        for (Chairman saveChairm : createChairmen) {
            // Looks the chairman up by its triple: a changed record under the same triple is
            // updated in place, while one whose room, session or title changed is inserted as new
            // and its old triple stays marked for deletion.
            if (database.isChairmanStored(saveChairm.getRoom(), saveChairm.getSessionId(), saveChairm.getTitle())) {
                database.updateChairman(saveChairm);
                Log.i("TaskSaveChairmen", "Chairmen with number of " + saveChairm.getRoom() + " and session id of " + saveChairm.getSessionId() + " updated!");
            } else {
                Log.i("TaskSaveChairmen", "Chairmen with number of " + saveChairm.getRoom() + " and session id of " + saveChairm.getSessionId() + " created!");
                database.insertChairman(saveChairm);
            }

            // remove saved chairman from deletion list
            String chairmentId = saveChairm.getRoom() + "," + saveChairm.getSessionId() + "," + saveChairm.getTitle();
            // Built in the same comma format as the marking loop, so a saved chairman cancels the
            // pending deletion of its own triple; ArrayList.remove drops only the first equal
            // string.
            deleteChairmenKeys.remove(chairmentId);
            deleteChairmenMap.remove(chairmentId);
        }

        // remove still existing chairmen from database
        for (String chairmenKey : deleteChairmenKeys) {
            Log.i("TaskSaveChairmen", "Chairmen with number of " + chairmenKey + " will be remove from database!");
            ChairmanKey key = deleteChairmenMap.get(chairmenKey);
            // Only keys still left here are deleted, that is stored chairmen whose triple no
            // received chairman carries.
            database.deleteChairman(key.getNum(), key.getSessionId(), key.getQuality());
        }
    }

}
