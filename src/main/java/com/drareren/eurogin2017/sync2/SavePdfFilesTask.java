/*
 * Brings stored PDF file records in line with a server list on an AsyncTask worker thread, using a
 * two-way diff. Local records with no equal server record are queued for deletion by their
 * getFirstName value, and server records with no equal local record are updated or inserted. Each
 * upserted key is taken back off the queue, so only records missing from the server are deleted.
 * Intermediate lists are logged as pretty-printed JSON through the Gson instance. When done, the
 * main thread sets "sync_pdf" to false and posts a SyncStatusEvent and then an UpdateUIEvent.
 */
package com.drareren.eurogin2017.sync2;

import android.os.AsyncTask;
import android.util.Log;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.common.SyncStatusEvent;
import com.drareren.eurogin2017.data.PdfFile;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SavePdfFilesTask extends AsyncTask<Void, Void, Integer> {
    private final EventDatabaseHelper database;
    private final com.google.gson.Gson gson;
    private final ArrayList<PdfFile> pdfFiles;

    public SavePdfFilesTask(final ArrayList<PdfFile> pdfFiles) {
        this.pdfFiles = pdfFiles;
        App.getInstance();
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
        Log.d("Task", "Done saving PDFFiles");

        App.getInstance().setSyncState("sync_pdf", false);

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new SyncStatusEvent());

        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new UpdateUIEvent());


    }

    private void syncItems() {
        final ArrayList<PdfFile> localPDFFile = this.database.getAllPdfFiles();
        final List<PdfFile> localPDFFileUnchanged = new ArrayList<>(localPDFFile);
        // The server list is copied so removeAll does not mutate the list passed to the
        // constructor.
        final List<PdfFile> pdfFilesServerUnchanged = new ArrayList<>(pdfFiles);

        Log.i("TaskSavePDFFiles", "localPDFFile: " + this.gson.toJson(localPDFFile));
        Log.i("TaskSavePDFFiles", "serverPDFFile: " + this.gson.toJson(pdfFilesServerUnchanged));

        // Local files that are no longer on the server
        localPDFFile.removeAll(pdfFilesServerUnchanged);
        Log.i("TaskSavePDFFiles", "localDeference: " + this.gson.toJson(localPDFFile));

        final List<String> removedPdfFiles = new ArrayList<>();
        for (final PdfFile localPdfFile : localPDFFile) {
            removedPdfFiles.add(localPdfFile.getFirstName() + "");
        }

        // Server files that are new or changed
        pdfFilesServerUnchanged.removeAll(localPDFFileUnchanged);
        Log.i("TaskSavePDFFiles", "serverDeference: " + this.gson.toJson(pdfFilesServerUnchanged));

        boolean needToDownlaodPDF=false;
        for (final PdfFile pdfFileServerItem : pdfFilesServerUnchanged) {
            // 1. Check if we have the PDF file
            final boolean isPdfFileUpdate = this.database.isPdfFileStored(pdfFileServerItem.getFirstName());

            // 2. Set PDF file data
            if (isPdfFileUpdate) {
                database.updatePdfFile(pdfFileServerItem);
                Log.i("TaskSavePDFFiles", "PDFFile with PDFFile id of " + pdfFileServerItem.getFirstName() + " updated!");
            } else {
                if (!needToDownlaodPDF)
                    needToDownlaodPDF = true;

                this.database.insertPdfFile(pdfFileServerItem);
                Log.i("TaskSavePDFFiles", "PDFFile with number of " + pdfFileServerItem.getFirstName() + " is for create!");
            }

            // Update remaining list with server IDs
            final String categoryId = pdfFileServerItem.getFirstName() + "";
            // Dropping the key here is what keeps an updated record from being deleted in the loop
            // below.
            removedPdfFiles.remove(categoryId);
        }

        // Remove items
        for (final String categoryId : removedPdfFiles) {
            // Keys must parse as int; a non-numeric key throws NumberFormatException before any
            // later keys are deleted.
            this.database.deletePdfFile(Integer.parseInt(categoryId));
            Log.i("TaskSavePDFFiles", "PDFFile with id of " + categoryId + " will be remove from database!");
        }

    }
}
