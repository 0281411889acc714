package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.Exhibitor;

import java.util.ArrayList;

/**
 * Same reconciliation as the chairmen task, keyed only by getSessionId of the Exhibitor.
 */
class SaveExhibitorsTask extends AsyncTask<Void, Void, Integer> {

    private final com.google.gson.Gson gson;
    private final EventDatabaseHelper database;
    private final ArrayList<Exhibitor> exhibitors;

    public SaveExhibitorsTask(ArrayList<Exhibitor> exhibitors) {
        this.exhibitors = exhibitors;
        this.database = App.getDataStore();
        this.gson = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        saveExhibitors();
        return 1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        Log.i("SYNC-LOG", "Done saving exhibitors");
        App.getInstance().setSyncState("sync_exhibitors", false);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncStatusEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateUIEvent());
    }

    private void saveExhibitors() {

        // get all stored exhibitors
        ArrayList<Exhibitor> storedExhibitors = database.getAllExhibitors();

        // copy list of all stored exhibitors
        ArrayList<Exhibitor> removeExhibitors = new ArrayList<>(storedExhibitors);

        // copy list of all received exhibitors
        ArrayList<Exhibitor> createExhibitors = new ArrayList<>(exhibitors);

        // remove all exhibitors that are already stored
        storedExhibitors.removeAll(createExhibitors);

        // mark remaining (to be deleted) exhibitors
        ArrayList<String> deleteExhibitorsIds = new ArrayList<>();

        for (Exhibitor exhibitors : storedExhibitors) {
            // Ids are kept as strings so the later remove call is remove(Object); with a
            // List<Integer>, remove(int) would remove by index. Example: 42 becomes "42" and is
            // parsed back before deletion.
            deleteExhibitorsIds.add(exhibitors.getSessionId() + "");
        }

        // remove all unchanged exhibitors from update list
        createExhibitors.removeAll(removeExhibitors);
        // Inserts and updates run before any delete, and each saved id is dropped from the
        // deletion list before the delete loop runs.
        for (Exhibitor saveExhibitor : createExhibitors) {

            if (database.isExhibitorStored(saveExhibitor.getSessionId())) {
                database.updateExhibitor(saveExhibitor);
                Log.i("TaskSaveExhibitors", "Exhibitor with Exhibitor id of " + saveExhibitor.getSessionId() + " updated!");

            } else {
                database.insertExhibitor(saveExhibitor);
                Log.i("TaskSaveExhibitors", "Exhibitor with number of " + saveExhibitor.getSessionId() + " is for create!");
            }

            // remove saved exhibitors from deletion list
            deleteExhibitorsIds.remove(saveExhibitor.getSessionId() + "");
        }

        // remove still existing exhibitors from database
        for (String exhibitorId : deleteExhibitorsIds) {
            // Round-trips the decimal text built above, including negative ids.
            int exhibitorIdInt = Integer.parseInt(exhibitorId);
            database.deleteExhibitor(exhibitorIdInt);

            Log.i("TaskSaveExhibitors", "Exhibitor with id of " + exhibitorId + " will be remove from database!");
        }
    }

}
