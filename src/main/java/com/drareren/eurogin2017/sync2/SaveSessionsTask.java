/*
 * Writes a server list of sessions into the local database and keeps each session's tag links in
 * step, on an AsyncTask worker thread. syncItems diffs local and server lists by equality, keyed
 * by getFacultyId. Local sessions without an equal server copy are queued for deletion, server
 * sessions without an equal local copy are updated or inserted, and upserted ids are dropped from
 * the queue. Updated sessions have their tag links diffed by updateTagRelations, while inserted
 * ones get every topic linked by createTagRelations. The main thread then sets "sync_sessions" to
 * false and posts SyncStatusEvent and UpdateUIEvent.
 */
package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import java.util.ArrayList;

class SaveSessionsTask extends AsyncTask<Void, Void, Integer> {
    private final EventDatabaseHelper database;
    private final com.google.gson.Gson gson;
    private final ArrayList<Session> sessions;

    public SaveSessionsTask(final ArrayList<Session> sessions) {
        this.sessions = sessions;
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
    public void onPostExecute(final Integer integer) {
        Log.i("SYNC-LOG", "Done saving sessions");

        App.getInstance().setSyncState("sync_sessions", false);

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new SyncStatusEvent());

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new UpdateUIEvent());

    }

    private void syncItems() {
        // Get local sessions
        final ArrayList<Session> localSessions = this.database.getAllSessions();
        final ArrayList<Session> localSessionsUnchanged = new ArrayList<>(localSessions);
        // Copied so the diff works on its own list and leaves the constructor argument unchanged.
        final ArrayList<Session> serverSessionsUnchanged = new ArrayList<>(this.sessions);

        // Local sessions that are no longer on the server
        localSessions.removeAll(serverSessionsUnchanged);

        final ArrayList<String> removedSessions = new ArrayList<>();
        // Example: local sessions 5 and 7, server sends an edited 5 only; removedSessions gets "5"
        // and "7", the loop updates 5 and drops "5", so only 7 is deleted.
        for (final Session session : localSessions) {
            removedSessions.add(session.getFacultyId() + "");
        }

        // Server sessions that are new or changed
        serverSessionsUnchanged.removeAll(localSessionsUnchanged);

        for (final Session serverSession : serverSessionsUnchanged) {
            // 1. Check if we have session
            final boolean isSessionUpdate = this.database.isSessionStored(serverSession.getFacultyId());

            // 2. Set session data
            if (isSessionUpdate) {
                this.database.updateSession(serverSession);

                // Check tag relations
                updateTagRelations(serverSession);

                Log.i("TaskSaveSessions", "Session with session id of " + serverSession.getFacultyId() + " updated!");
            } else {
                this.database.insertSession(serverSession);

                // Add new tag relations
                createTagRelations(serverSession);

                Log.i("TaskSaveSessions", "Session with number of " + serverSession.getEmail() + " is for create!");
            }

            // Update remaining list with server IDs
            final String sessionId = serverSession.getFacultyId() + "";
            removedSessions.remove(sessionId);
        }

        // Remove sessions
        for (final String sessionId : removedSessions) {
            // The id strings are parsed back to int, so they must be numeric or
            // NumberFormatException stops the remaining deletions.
            this.database.deleteSession(Integer.parseInt(sessionId));
            Log.i("TaskSaveSessions", "Session with id of " + sessionId + " will be remove from database!");
        }
    }

    private void createTagRelations(final Session serverSession) {
        // Every topic of a newly inserted session gets a link; no existing links are read or
        // removed here.
        for (final String newTagId : serverSession.getTopics()) {
            this.database.insertSessionTag(serverSession.getFacultyId(), newTagId);
            Log.i("TaskSaveSessions", "Session relation to tag " + newTagId + " created!");
        }
    }

    private void updateTagRelations(final Session serverSession) {
        final ArrayList<String> localTags = this.database.getSessionTagIds(serverSession.getFacultyId());
        final ArrayList<String> serverTags = new ArrayList<>(serverSession.getTopics());

        // Split into added and removed relations
        serverTags.removeAll(localTags);
        // The full topic list is subtracted, not serverTags, because serverTags has already lost
        // the shared tags; using it would leave b in localTags and delete a link that is still
        // wanted.
        localTags.removeAll(serverSession.getTopics());

        // Add new tag relations
        for (final String newTagId : serverTags) {
            this.database.insertSessionTag(serverSession.getFacultyId(), newTagId);
            Log.i("TaskSaveSessions", "Session relation to tag " + newTagId + " created!!");
        }

        // Remove all relations that are not longer needed
        for (final String localTagId : localTags) {
            Log.i("TaskSaveSessions", "session relation to tag " + localTagId + " was remove from server!");
            this.database.deleteSessionTag(serverSession.getFacultyId(), localTagId);
        }
    }

}
