/*
 * Shows search results in one of two forms, chosen by the type extra. Type 204 gives three tabs of
 * sessions, chairmen and exhibitors matching the term. Types 200, 201 and 202 give a plain list of
 * session types, topics or rooms from the database. Any other value uses the plain-list layout
 * with an empty action bar title and no rows. In tab mode, a result for request code 12 is passed
 * to the first tab's fragment to update one row's favourite value.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.data.Session;
import com.drareren.eurogin2017.data.Exhibitor;
import com.drareren.eurogin2017.data.Chairman;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.database.FormatUtils;
import com.drareren.eurogin2017.model.SearchTermAdapter;
import com.drareren.eurogin2017.model.SessionPagerAdapter;

import java.util.ArrayList;

public class SearchResultActivity extends MainActivity {

    private EventDatabaseHelper dataManager;
    private String searchTerm;
    private int searchType;
    /**
     * Assigned only by showSearchTabs, that is, only when searchType is 204.
     */
    private SessionPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get data from intent
        searchTerm = getIntent().getStringExtra("key_search_term");
        searchType = getIntent().getIntExtra("key_search_type", -1);
        dataManager = App.getDataStore();

        // The layout is chosen first because the later steps look up their views in it.
        if (searchType == 204)
            setContentView(R.layout.tab_pager);
        else
            setContentView(R.layout.activity_faculty);

        //Setup the action bar
        switch (searchType) {
            case 200:
                setupActionBar(1, getString(R.string.session_type));
                break;
            case 201:
                setupActionBar(1, getString(R.string.topic));
                break;
            case 202:
                setupActionBar(1, getString(R.string.room));
                break;
            case 204:
                setupActionBar(1, getString(R.string.search_results));
                break;
            default:
                setupActionBar(1, "");
                break;
        }

        notificationButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        if (searchType == 204)
            showSearchTabs();
        else
            showTermList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
            case 12:

                // A cancelled result may carry no data, so it is read only for RESULT_OK.
                if (resultCode == RESULT_OK)
                    pagerAdapter.getFirstFragment().setProgramRating(data.getIntExtra("position", -1),
                            data.getIntExtra("favorite", -1));
                break;
            default:
                break;
        }
    }

    /**
     * Set the views and search results to the UI
     */
    private void showTermList() {

        // initViews is called only in list mode; tab mode skips it.
        initViews();

        //Set the adapter
        RecyclerView rectypeNav = (RecyclerView) findViewById(R.id.recyclerview_faculty);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rectypeNav.setLayoutManager(mLayoutManager);
        // Starts empty, so an unknown type still gives the adapter an empty, non-null list.
        ArrayList<String> searchResults = new ArrayList<>();
        switch (searchType) {
            case 200:
                titleText.setText(R.string.session_type);
                searchResults = dataManager.getSessionTypeLabels();
                break;
            case 201:
                titleText.setText(R.string.topic);
                searchResults = dataManager.getTagLabels();
                break;
            case 202:
                titleText.setText(R.string.room);
                searchResults = dataManager.getSessionRooms();
                break;
            default:
                break;
        }
        // searchType is passed to the adapter along with the terms.
        SearchTermAdapter menuNavAdapter = new SearchTermAdapter(this, searchResults, searchType);
        rectypeNav.setAdapter(menuNavAdapter);
    }

    private void showSearchTabs() {

        //Get the result sets for all three tabs
        ArrayList<Session> programmes = dataManager.searchSessions(searchTerm, searchType);
        ArrayList<Chairman> faculties = searchTerm.isEmpty() ? dataManager.getAllChairmenAndSpeakers() :
                dataManager.searchChairmenAndSpeakers(searchTerm);
        ArrayList<Exhibitor> exhibitors = searchTerm.isEmpty() ? dataManager.getAllExhibitors() :
                dataManager.searchExhibitorsByFirm(searchTerm);

        //Bind the data
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagersliding_programme);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager_programme);
        String[] titles = getResources().getStringArray(R.array.pager_titles);
        pagerAdapter = new SessionPagerAdapter(getSupportFragmentManager(), titles, searchTerm, searchType, true);
        // The three lists are set on the pager adapter in first, second and third order after it
        // is built with the term, the type and true.
        pagerAdapter.setFirstList(programmes);
        pagerAdapter.setSecondList(faculties);
        pagerAdapter.setThirdList(exhibitors);
        pager.setAdapter(pagerAdapter);
        // A limit of 2 keeps up to two pages on each side alive, so with three tabs every tab
        // stays created while the user swipes.
        pager.setOffscreenPageLimit(2);
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tabStrip.setViewPager(pager);
        // The tab text size is the FormatUtils.dpToPx value for 14, and the text is white.
        tabStrip.setTextSize(FormatUtils.dpToPx(this, 14.0F));
        tabStrip.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    }

}
