/*
 * Gson-mapped response holding three lists of notes: sessions, faculties and exhibitors. storeData
 * runs the same steps for each list in turn. It replaces a list the JSON left absent with an empty
 * one, logs the list as pretty-printed JSON, then starts a SaveMyVisitsTask tagged with that
 * list's kind.
 */
package com.drareren.eurogin2017.data;

import android.util.Log;

import com.drareren.eurogin2017.sync2.SaveMyVisitsTask;

import java.util.ArrayList;
import java.util.List;

public class MyVisitsResponse {
    /**
     * Each field binds to a capitalised JSON key. When the key is missing from the response, the
     * list stays null until storeData fills it in.
     */
    @com.google.gson.annotations.SerializedName("Sessions")
    List<Note> sessions;
    @com.google.gson.annotations.SerializedName("Faculties")
    List<Note> faculties;
    @com.google.gson.annotations.SerializedName("Exhibitors")
    List<Note> exhibitors;

    public void storeData(){
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setPrettyPrinting().create();

        // An empty list stands in for null, so the log line and the save task always get a list.
        if (sessions == null) {
            sessions = new ArrayList<Note>();
        }
        Log.i("MyVisitsResponse","storeData mMyVisitsSessions: " + gson.toJson(sessions));
        new SaveMyVisitsTask(sessions, "session").execute();

        if (faculties == null) {
            faculties = new ArrayList<Note>();
        }
        Log.i("MyVisitsResponse","storeData mMyVisitsFaculty: " + gson.toJson(faculties));
        new SaveMyVisitsTask(faculties, "faculty").execute();

        if (exhibitors == null) {
            exhibitors = new ArrayList<Note>();
        }
        Log.i("MyVisitsResponse","storeData mMyVisitsExhibitors: " + gson.toJson(exhibitors));
        new SaveMyVisitsTask(exhibitors, "exhibitor").execute();
    }

}
