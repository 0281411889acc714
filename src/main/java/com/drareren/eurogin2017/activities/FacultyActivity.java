/*
 * Shows chairmen and speakers from the data store in a vertical RecyclerView, with a fast-scroll
 * handle that shows a letter for the row under it. The speakers field is shared by the adapter
 * setup and the handle callback. onUpdateUIEvent replaces both the adapter's list and that field
 * with a fresh read, so the two stay aligned.
 */
package com.drareren.eurogin2017.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.model.FacultyAdapter;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.callbacks.TextViewCallback;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.views.linearlayout.FastScroll;

import java.util.ArrayList;

public class FacultyActivity extends MainActivity {

    private FacultyAdapter speakerAdapter;
    /**
     * The fast-scroll callback reads this field on each move instead of keeping its own copy, so
     * reassigning it keeps the letters matching the rows.
     */
    private ArrayList<Chairman> speakers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_with_alpha);

        setupActionBar(1, getString(R.string.speaker));
        initViews();
        setupSpeakerList();
    }

    @Override
    public void onUpdateUIEvent(UpdateUIEvent category) {
        // The adapter and the fast-scroll callback both get the fresh list.
        super.onUpdateUIEvent(category);
        ArrayList<Chairman> faculty = App.getDataStore().getAllChairmenAndSpeakers();
        speakerAdapter.setFaculty(faculty);
        speakers = faculty;
        speakerAdapter.notifyDataSetChanged();
    }

    private void setupSpeakerList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_faculty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        final FastScroll scroller = (FastScroll) findViewById(R.id.fast_scroller);
        scroller.setRecyclerView(recyclerView);
        // The handle position is used as an index into this list, so it must match the rows the
        // adapter shows.
        speakers = App.getDataStore().getAllChairmenAndSpeakers();

        speakerAdapter = new FacultyAdapter(this, speakers);
        recyclerView.setAdapter(speakerAdapter);

        scroller.setOnHandleMoveListener(new TextViewCallback() {
            @Override
            public void onTextView(TextView textView, int position) {
                // The position must be a valid index into speakers, and each getStartDate value
                // must be non-empty, because its first character becomes the handle's text.
                String text = speakers.get(position).getStartDate();
                textView.setText(text.charAt(0) + "");
            }
        });
    }
}
