/*
 * Reconciles stored interventions with a received list on a background thread, keyed by getId.
 * removeAll, which relies on Intervention.equals, separates unchanged records from changed or new
 * ones and from stale ones. Changed or new ones are updated when their id is already stored and
 * inserted otherwise, and stored ones whose id no received record carries are deleted.
 * onPostExecute clears the sync_interventions flag and posts only SyncStatusEvent.
 */
package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.Intervention;

import java.util.ArrayList;

class SaveInterventionsTask extends AsyncTask<Void, Void, Integer> {

    private final com.google.gson.Gson gson;
    private final EventDatabaseHelper database;
    private final ArrayList<Intervention> interventions;

    public SaveInterventionsTask(ArrayList<Intervention> interventions) {
        this.interventions = interventions;
        this.database = App.getDataStore();
        this.gson = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        saveInterventions();
        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        Log.i("SYNC-LOG", "Done saving interventions");
        App.getInstance().setSyncState("sync_interventions", false);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
    }

    private void saveInterventions() {

        // get all stored interventions
        ArrayList<Intervention> storedInterventions = database.getAllInterventions();

        // copy list of all stored interventions
        ArrayList<Intervention> removeInterventions = new ArrayList<>(storedInterventions);

        // copy list of all received interventions
        ArrayList<Intervention> createInterventions = new ArrayList<>(interventions);

        // remove all interventions that are already stored
        storedInterventions.removeAll(createInterventions);

        // mark remaining (to be deleted) interventions
        ArrayList<String> deleteInterventionsIds = new ArrayList<>();

        // Example: stored A(id 1) and B(id 2), received B'(id 2, edited) and C(id 3);
        // storedInterventions keeps A and B, so the ids "1" and "2" are marked, and the create
        // list becomes B' and C.
        for (Intervention intervention : storedInterventions) {
            deleteInterventionsIds.add(intervention.getId() + "");
        }

        // remove all unchanged interventions from update list
        createInterventions.removeAll(removeInterventions);

        for (Intervention saveIntervention : createInterventions) {

            // Continuing the example, B' finds id 2 stored and is updated, C is inserted, and both
            // unmark their ids, leaving only "1" to delete.
            if (database.isInterventionStored(saveIntervention.getId())) {
                database.updateIntervention(saveIntervention);
                Log.i("TaskSaveInterventions", "Intervention with number of " + saveIntervention.getId() + " updated!");

            } else {
                Log.i("TaskSaveInterventions", "Intervention with number of " + saveIntervention.getId() + " created!");
                database.insertIntervention(saveIntervention);
            }

            // remove saved intervention from deletion list
            deleteInterventionsIds.remove(saveIntervention.getId() + "");
        }

        // remove still existing interventions from database
        for (String interventionId : deleteInterventionsIds) {
            Log.i("TaskSaveInterventions", "Intervention with number of " + interventionId + " will be remove from database!");

            // Ids were written as decimal strings, so parseInt returns the same int, for example
            // "42" back to 42.
            int id = Integer.parseInt(interventionId);
            database.deleteIntervention(id);
        }
    }

}
