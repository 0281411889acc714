/*
 * Shows the user's agenda as tabbed pages. A SessionPagerAdapter behind a PagerSlidingTabStrip
 * holds the pages. The three adapter pages are refreshed on each UpdateUIEvent and on every resume
 * after the first. When a detail screen returns RESULT_OK, the entry at the returned position is
 * removed from the matching page.
 */
package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.database.FormatUtils;
import com.drareren.eurogin2017.model.SessionPagerAdapter;

/**
 * Activity for listing the user's agenda in tabbed pages.
 */
public class MyVisitsActivity extends MainActivity {

    private SessionPagerAdapter adapter;

    /**
     * The first onResume follows onCreate, where the pages were just built, so only later resumes
     * refresh them.
     */
    private boolean resumedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_visits);
        setupActionBar(1, getString(R.string.mon_agenda));
        initViews();
        setupPager();
    }

    @Override
    public void onUpdateUIEvent(UpdateUIEvent event) {
        super.onUpdateUIEvent(event);
        adapter.refreshSecond();
        adapter.refreshFirst();
        adapter.refreshThird();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumedOnce) resumedOnce = true;
        else {
            adapter.refreshSecond();
            adapter.refreshFirst();
            adapter.refreshThird();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // position falls back to -1 when the result carries none.
            int sessionPosition = data.getIntExtra("position", -1);

            // The request code picks the page: 12 removes a program, 13 a speaker and 14 an
            // exhibitor; other codes are ignored.
            switch (requestCode) {
                case 12:
                    adapter.removeProgram(sessionPosition);
                    break;
                case 13:
                    adapter.removeSpeaker(sessionPosition);
                    break;
                case 14:
                    adapter.removeExhibitor(sessionPosition);
                    break;
            }
        }
    }

    private void setupPager() {
        PagerSlidingTabStrip tabLayout = (PagerSlidingTabStrip) findViewById(R.id.pagersliding_programme);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_programme);

        String[] tabTitles = getResources().getStringArray(R.array.pager_titles);
        adapter = new SessionPagerAdapter(getSupportFragmentManager(), tabTitles, "", -1, false);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tabLayout.setViewPager(viewPager);
        // The 14 dp text size is converted to pixels before it is passed to the strip.
        tabLayout.setTextSize(FormatUtils.dpToPx(this, 14));
        tabLayout.setTextColor(ContextCompat.getColor(this, android.R.color.white));
    }
}
