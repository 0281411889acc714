/*
 * Shows all exhibitors from the data store in a vertical RecyclerView. setupExhibitorList loads
 * the list once, and each UpdateUIEvent handled through MainActivity replaces the adapter's list
 * with a fresh read and redraws it.
 */
package com.drareren.eurogin2017.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.model.ExhibitorAdapter;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.data.Exhibitor;

import java.util.ArrayList;

/**
 * Lists the exhibitors.
 */
public class ExhibitorActivity extends MainActivity {

    private ExhibitorAdapter exhibitorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitor);

        setupActionBar(1, getString(R.string.partners));
        // The adapter has to exist before any UpdateUIEvent arrives, because onUpdateUIEvent uses
        // exhibitorAdapter without a null check.
        initViews();
        setupExhibitorList();
    }

    @Override
    public void onUpdateUIEvent(UpdateUIEvent category) {
        super.onUpdateUIEvent(category);
        // Reads a new list rather than changing the one the adapter holds, so setExhibitors must
        // be called before notifyDataSetChanged.
        ArrayList<Exhibitor> exhibitors = App.getDataStore().getAllExhibitors();
        exhibitorAdapter.setExhibitors(exhibitors);
        exhibitorAdapter.notifyDataSetChanged();
    }

    private void setupExhibitorList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_faculty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<Exhibitor> exhibitors = App.getDataStore().getAllExhibitors();

        exhibitorAdapter = new ExhibitorAdapter(this, exhibitors);
        recyclerView.setAdapter(exhibitorAdapter);
    }
}
