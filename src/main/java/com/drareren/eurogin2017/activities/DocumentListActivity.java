/*
 * Lists every PDF document from the data store in a vertical RecyclerView. onCreate reads the "ID"
 * extra into showDocuments and attaches the adapter to an empty list. onResume refills that same
 * list each time the screen returns, so changes made on other screens show up.
 */
package com.drareren.eurogin2017.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.model.DocumentAdapter;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.data.PdfFile;

import java.util.ArrayList;

public class DocumentListActivity extends MainActivity {

    private boolean showDocuments;
    private EventDatabaseHelper dataStore;

    /**
     * Shared by reference with documentAdapter, so onResume must clear and refill it rather than
     * assign a new list.
     */
    private ArrayList<PdfFile> documents;
    private DocumentAdapter documentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        showDocuments = false;
        dataStore = App.getDataStore();

        if (getIntent().hasExtra("ID")) {
            String listType = getIntent().getStringExtra("ID");
            // True only for "DOC", in any letter case. An empty or different value leaves it
            // false.
            showDocuments = !listType.isEmpty() && listType.equalsIgnoreCase("DOC");
        }

        setupActionBar(1, getString(R.string.badge));

        logoutButton.setVisibility(View.GONE);
        notificationButton.setVisibility(View.GONE);
        setupDocumentList();
    }

    private void setupDocumentList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        documents = new ArrayList<>();
        documentAdapter = new DocumentAdapter(this, documents);
        recyclerView.setAdapter(documentAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!documents.isEmpty()) {
            documents.clear();
        }

        documents.addAll(dataStore.getAllPdfFiles());
        documentAdapter.notifyDataSetChanged();
    }
}
