/*
 * Shows one PDF document passed in as JSON, downloading it into a folder on external storage when
 * there is no local copy or the copy's version is stale. onCreate parses the extra and builds the
 * views, and setupViews leads to checkStoragePermission, which either asks for write access or
 * goes straight on. Both routes reach prepareStorage and then checkForUpdate, which either
 * displays the file or starts PdfDownloadTask. The task writes into the shared pdfFile field, and
 * on success it records the downloaded version in the data store and displays the file.
 */
package com.drareren.eurogin2017.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.data.PdfFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DocumentActivity extends MainActivity {

    private PDFView pdfView;
    /**
     * Parsed from the "PDFFile" extra. getCompany gives the file name, getPhotoUrl the download
     * address, getEmail the latest version and getPhone the version stored locally.
     */
    private PdfFile documentInfo;
    /**
     * Target of the download and source for displayPdf. prepareStorage sets it, so it must run
     * before checkForUpdate or the task.
     */
    private File pdfFile;
    /**
     * Built in setupViews, shown in onPreExecute and dismissed in onPostExecute. Cancelling it
     * cancels the running task through the listener set in startDownload.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        // The document arrives as a PdfFile serialized to JSON. Without this extra, documentInfo
        // stays null, and prepareStorage reads it with no null check.
        if (getIntent().hasExtra("PDFFile")) {
            String json = getIntent().getStringExtra("PDFFile");
            Gson gson = new Gson();
            documentInfo = gson.fromJson(json, PdfFile.class);
        }

        // An empty title is used when the extra was missing.
        setupActionBar(1, documentInfo != null ? documentInfo.getLastName() : "");
        setupViews();

        // Both buttons are inherited from MainActivity and are hidden on this screen.
        logoutButton.setVisibility(View.GONE);
        notificationButton.setVisibility(View.GONE);

        // Sets this window's brightness to 80% of full, since the attribute runs from 0 to 1,
        // while the document is open. It affects only this activity's window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 0.8f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("DocumentActivity", "requestCode: " + requestCode);
        // Code 200 is the request code used in checkStoragePermission, so this answers that
        // request and resumes the flow at prepareStorage. Other codes are ignored.
        switch (requestCode) {
            case 200:
                prepareStorage();
                break;
        }
    }

    private void setupViews() {
        pdfView = (PDFView) findViewById(R.id.pdfView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.label_downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);

        // Starts the storage and download flow only once pdfView and progressDialog exist, because
        // displayPdf and the task both use them.
        checkStoragePermission();
    }

    private void checkStoragePermission() {
        int hasWriteExternalPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When access is already granted the flow continues at once. Otherwise it waits for
        // onRequestPermissionsResult.
        if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            prepareStorage();
        }
    }

    private void prepareStorage() {
        File folder;
        boolean externalStorageAvailable = Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED);
        if (externalStorageAvailable) {
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "EUROGIN");
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "EUROGIN");
        }

        boolean success = true;
        // The mkdirs result is only logged, and a failure does not stop the flow.
        if (!folder.exists()) {
            //Create folder only if not already created
            success = folder.mkdirs();
        }

        // The file name comes from getCompany, so a name containing separators or ".." can resolve
        // outside the folder, which the next check catches.
        pdfFile = new File(folder + File.separator + documentInfo.getCompany());

        Log.i("DocumentActivity", "CocaPDF directory created: " + success);
        // Stops before any download or display when the resolved path leaves the folder, for
        // example with a name of "../other.pdf". The screen then shows nothing.
        if (!isInsideFolder(pdfFile, folder)) {
            Log.i("DocumentActivity", "Invalid pdf file name: " + documentInfo.getCompany());
            return;
        }
        checkForUpdate();
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links. The separator is
     * appended so that a sibling such as EUROGIN2/x.pdf does not pass just because its path starts
     * with the text of EUROGIN. Returns false when either path cannot be resolved.
     */
    private boolean isInsideFolder(File file, File folder) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath += File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A local file counts as current only when the latest version (getEmail) equals the stored one
     * (getPhone). A mismatch downloads again and overwrites the file, and a missing file is always
     * downloaded.
     */
    private void checkForUpdate() {
        if (pdfFile.exists()) {
            if (!documentInfo.getEmail().equals(documentInfo.getPhone())) {
                //New update available
                Log.i("DocumentActivity", "Update pdf");
                startDownload();
            } else {
                Log.i("DocumentActivity", "PDF File is up-to-date");
                displayPdf(pdfFile);
            }
        } else {
            Log.i("DocumentActivity", "Download pdf");
            startDownload();
        }
    }

    private void startDownload() {
        // The task is an inner class that writes to pdfFile and reports through progressDialog, so
        // it relies on this activity while it runs.
        final PdfDownloadTask downloadTask = new PdfDownloadTask(DocumentActivity.this);
        downloadTask.execute(documentInfo.getPhotoUrl());

        // execute has already run onPreExecute and shown the dialog by this point. Cancelling the
        // dialog asks the task to stop, and doInBackground checks for that between reads.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    private void displayPdf(File pdfFile) {
        // Opens at the first page with vertical swiping and double-tap zoom, and with no password,
        // annotation rendering or scroll handle.
        pdfView.fromFile(pdfFile)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .load();
    }

    /**
     * Downloads the URL given to execute into pdfFile. The result is null on success or
     * cancellation and an error description otherwise, and onPostExecute uses it to choose between
     * logging and displaying.
     */
    private class PdfDownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock wakeLock;

        PdfDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... pdfUrl) {
            OutputStream output = null;
            InputStream input = null;
            HttpURLConnection connection = null;

            try {
                // Only the first argument is read.
                URL url = new URL(pdfUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A reply other than 200 ends the task here, before the output file is opened,
                    // so an existing local copy is left untouched.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                Log.i("DocumentActivity", "File Dest: " + pdfFile.getAbsolutePath());
                // Opening the stream truncates any older copy before the first byte is written.
                output = new FileOutputStream(pdfFile);

                // fixed-size buffer, the content length may be unknown
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // read returns -1 at the end of the stream. Each pass writes exactly count bytes,
                // which can be fewer than 4096.
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        // total is a long, so total * 100 does not overflow on large files. For
                        // example, 2048 of 8192 bytes publishes 25. When fileLength is -1 or 0
                        // nothing is published and the dialog stays indeterminate.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a malformed URL or an I/O error, becomes the result
                // string rather than escaping the background thread.
                return e.toString();
            } finally {
                // Runs on every exit, including the early returns for a bad status and for
                // cancellation. Errors while closing are ignored.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The wake lock is paired with the
            // release in onPostExecute, or in onCancelled when the download is cancelled.
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while still letting the screen turn off. It
            // is acquired without a timeout, so one of the two release paths must run.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this is the
            // only release on that path.
            wakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            wakeLock.release();
            progressDialog.dismiss();
            // A non-null result means the download failed or was rejected. In that case the
            // version is not saved and nothing is displayed.
            if (result != null)
                Log.i("DocumentActivity", "Download error: " + result);
            else {
                //Store the downloaded version as the local one
                String version = documentInfo.getEmail();
                documentInfo.setPhone(version);
                App.getDataStore().updatePdfFile(documentInfo);

                if (pdfFile.exists()) {
                    displayPdf(pdfFile);
                }
            }
        }
    }
}
