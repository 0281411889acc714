/*
 * Dispatches one sync through a fluent builder: callers set one or more lists on SyncRunnerBuilder
 * and call execute, which copies the builder's fields into a fresh SyncRunner and starts the save
 * task chosen by runSync. The runner is not kept after that call, and the builder keeps its
 * fields, so calling execute twice starts a second task for the same list. The context matters
 * only on the messages path.
 */
package com.drareren.eurogin2017.sync2;

import android.content.Context;

import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Intervention;
import com.drareren.eurogin2017.data.Tag;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.data.PdfFile;
import com.drareren.eurogin2017.data.Message;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.data.Speaker;

import java.util.ArrayList;

/**
 * Hands one received list to the save task for its element type, for example the Session list to
 * SaveSessionsTask and the Message list to SaveMessagesTask.
 */
public class SyncRunner {

    /**
     * Copied from the builder at construction; every field except context is a list that may be
     * null, and null means "not set".
     */
    private final Context context;
    private final ArrayList<Session> sessions;
    private final ArrayList<Tag> tags;
    private final ArrayList<Intervention> interventions;
    private final ArrayList<Chairman> chairmen;
    private final ArrayList<Speaker> speakers;
    private final ArrayList<Exhibitor> exhibitors;
    private final ArrayList<Message> messages;
    private final ArrayList<PdfFile> pdfFiles;


    private SyncRunner(SyncRunnerBuilder builder) {
        context = builder.context;
        sessions = builder.sessions;
        tags = builder.tags;
        interventions = builder.interventions;
        chairmen = builder.chairmen;
        speakers = builder.speakers;
        exhibitors = builder.exhibitors;
        messages = builder.messages;
        pdfFiles = builder.pdfFiles;
    }

    // Only the first non-null list is synchronized
    private void runSync() {
        // Checked in the fixed order sessions, tags, interventions, chairmen, speakers,
        // exhibitors, messages, pdfFiles; after setMessages(m).setTags(t), only the tags task
        // runs. An empty list is not null, so it is still chosen and its task runs.
        if (sessions != null) {
            new SaveSessionsTask(sessions).execute();

        } else if (tags != null) {
            new SaveTagsTask(tags).execute();

        } else if (interventions != null) {
            new SaveInterventionsTask(interventions).execute();

        } else if (chairmen != null) {
            new SaveChairmenTask(chairmen).execute();

        } else if (speakers != null) {
            new SaveSpeakersTask(speakers).execute();

        } else if (exhibitors != null) {
            new SaveExhibitorsTask(exhibitors).execute();

        } else if (messages != null) {
            // The only branch that passes the context on, because the messages task sends a local
            // broadcast with it.
            new SaveMessagesTask(messages, context).execute();

        } else if (pdfFiles != null) {
            new SavePdfFilesTask(pdfFiles).execute();
        }
    }


    /**
     * Each setter stores its list and returns this, so calls chain; a later call to the same
     * setter replaces the earlier list.
     */
    public static class SyncRunnerBuilder {

        private Context context;
        private ArrayList<Session> sessions;
        private ArrayList<Tag> tags;
        private ArrayList<Intervention> interventions;
        private ArrayList<Chairman> chairmen;
        private ArrayList<Speaker> speakers;
        private ArrayList<Exhibitor> exhibitors;
        private ArrayList<Message> messages;
        private ArrayList<PdfFile> pdfFiles;

        /**
         * Leaves context null, which is unused unless messages is the first non-null list.
         */
        public SyncRunnerBuilder() {
        }

        public SyncRunnerBuilder(Context context) {
            this.context = context;
        }

        public SyncRunnerBuilder setSessions(ArrayList<Session> sessions) {
            this.sessions = sessions;
            return this;
        }

        public SyncRunnerBuilder setTags(ArrayList<Tag> tags) {
            this.tags = tags;
            return this;
        }

        public SyncRunnerBuilder setInterventions(ArrayList<Intervention> interventions) {
            this.interventions = interventions;
            return this;
        }

        public SyncRunnerBuilder setChairmen(ArrayList<Chairman> chairmen) {
            this.chairmen = chairmen;
            return this;
        }

        public SyncRunnerBuilder setSpeakers(ArrayList<Speaker> speakers) {
            this.speakers = speakers;
            return this;
        }

        public SyncRunnerBuilder setExhibitors(ArrayList<Exhibitor> exhibitors) {
            this.exhibitors = exhibitors;
            return this;
        }

        public SyncRunnerBuilder setMessages(ArrayList<Message> messages) {
            this.messages = messages;
            return this;
        }

        public SyncRunnerBuilder setPdfFiles(ArrayList<PdfFile> pdfFiles) {
            this.pdfFiles = pdfFiles;
            return this;
        }

        /**
         * Starts the chosen AsyncTask, so it should be called from the main thread, as AsyncTask
         * execution requires; it returns at once, before any database work is done.
         */
        public void execute() {
            new SyncRunner(this).runSync();
        }

    }


}
