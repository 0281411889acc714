/*
 * Parses two JSON replies on a background thread and rebuilds the stored abstract data in one
 * pass. The stored abstracts are cleared first, then the task inserts the labels for each class
 * type, the co-authors and finally the abstracts, and keeps the area names as raw JSON in
 * preferences. On the main thread it sets the sync_co_authors state to false and posts a status
 * event and a UI event.
 */
package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.model.entity.Option;
import com.drareren.eurogin2017.model.entity.Person;
import com.drareren.eurogin2017.model.entity.Abstract;
import com.google.gson.JsonObject;

/**
 * Replaces the stored abstracts with the server's two replies: the lists (info labels by class
 * type, co-authors, area names) and the abstracts. The area names' JSON is kept as AbstractMeta.
 */
public class SaveAbstractsTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Each name is used both as a key into the lists JSON and as the class type stored with its
     * labels.
     */
    private static final String[] CLASS_TYPES = {"Category", "Type", "Theme", "SubTheme"};
    private final EventDatabaseHelper database;
    private final com.google.gson.Gson gson;
    private final String lists;
    private final String abstracts;

    public SaveAbstractsTask(final String lists, final String abstracts) {
        this.lists = lists;
        this.abstracts = abstracts;
        this.database = App.getDataStore();
        this.gson = new com.google.gson.Gson();
    }

    @Override
    public Integer doInBackground(final Void... params) {
        final JsonObject infos = gson.fromJson(lists, JsonObject.class);
        // The lists reply is parsed before this clear, so a malformed lists string throws while
        // the old data is still stored.
        database.clearAbstracts();
        for (final String classType : CLASS_TYPES) {
            for (final Option info : gson.fromJson(infos.get(classType), Option[].class)) {
                database.insertAbstractInfo(info, classType);
            }
        }
        for (final Person coAuthor : gson.fromJson(infos.get("CoAuthors"), Person[].class)) {
            database.insertCoAuthor(coAuthor);
        }
        for (final Abstract session : gson.fromJson(abstracts, Abstract[].class)) {
            database.insertAbstract(session);
        }
        // The AreaNames element is stored as its JSON text without being parsed here.
        App.getEditor().putString("AbstractMeta", infos.get("AreaNames").toString()).apply();
        // The result is always 1, and onPostExecute does not read it.
        return 1;
    }

    @Override
    public void onPostExecute(final Integer result) {
        Log.i("SYNC-LOG", "Done saving abstracts");
        // The state is set before either event is posted, so listeners running on this thread see
        // it already updated.
        App.getInstance().setSyncState("sync_co_authors", false);

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new SyncStatusEvent());

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new UpdateUIEvent());
    }
}
