/*
 * Lists the sessions matching a search term and type taken from the intent. setupList runs the
 * search through the shared EventDatabaseHelper and gives the list to a ProgramAdapter, and
 * onUpdateUIEvent reruns the same search and swaps the new list in. When a screen started with
 * request code 12 returns RESULT_OK, the row at the returned position gets the returned favourite
 * value.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.model.ProgramAdapter;

import java.util.ArrayList;

public class ProgramListActivity extends MainActivity {

    private EventDatabaseHelper dataManager;
    private String searchTerm;
    private int searchType;
    private ArrayList<Session> programs;
    private ProgramAdapter adapter;

    @Override
    public void onUpdateUIEvent(UpdateUIEvent category) {
        super.onUpdateUIEvent(category);

        // Both the field and the adapter get the new list, so positions later returned by a detail
        // screen refer to this latest result.
        programs = dataManager.searchSessions(searchTerm, searchType);
        adapter.setPrograms(programs);
        adapter.notifyDataSetChanged();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        dataManager = App.getDataStore();
        searchTerm = getIntent().getStringExtra("key_search_term");
        // Falls back to -1 when the type extra is missing; the value is passed straight to
        // searchSessions.
        searchType = getIntent().getIntExtra("key_search_type", -1);

		//Setup the action bar
		setupActionBar(1, getString(R.string.details_label_program));
        // The inherited notification and search buttons are hidden on this screen.
        notificationButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
		setupList();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
            // Results for request code 12 carry "position" and "favorite". Data is read only for
            // RESULT_OK, because a cancelled result may carry none.
            case 12:

                if (resultCode == RESULT_OK)
                    updateFavorite(data.getIntExtra("position", -1), data.getIntExtra("favorite", -1));
                break;
            default:
                break;
        }
    }

    private void updateFavorite(int position, int favorite) {

        // A position of -1 means none was passed and is ignored. Any other value must be a valid
        // index into programs.
        if (position > -1) {
            programs.get(position).setYearsExperience(favorite);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupList() {

        RecyclerView rectypeNav = (RecyclerView) findViewById(R.id.recyclerview_messages);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rectypeNav.setLayoutManager(mLayoutManager);
        programs = dataManager.searchSessions(searchTerm, searchType);
        adapter = new ProgramAdapter(this, programs);
        rectypeNav.setAdapter(adapter);
    }
}
