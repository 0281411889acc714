package com.drareren.eurogin2017.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.common.UpdateUIEvent;
import com.drareren.eurogin2017.database.FormatUtils;
import com.drareren.eurogin2017.database.MonthUtils;
import com.drareren.eurogin2017.model.TabTitlesPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity for displaying the program in one tab per session date. The current day is used as
 * the default tab when present.
 */
public class ProgramActivity extends MainActivity {

    private ViewPager viewPager;
    private TabTitlesPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;

    private String labelType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programme);

        // findViews must run before the date handling below, because it looks up
        // tabStrip and viewPager.
        initViews();

        setupActionBar(1, getString(R.string.details_label_program));
        findViews();

        if (getIntent().hasExtra("LabelTypeSession")) {
            labelType = getIntent().getStringExtra("LabelTypeSession");
            // A present but null extra falls back to an empty label type.
            if (labelType == null) labelType = "";
        }

        ArrayList<String> dates = App.getDataStore().getSessionDates();
        int index = 0;
        // Today as "yyyy.MM.dd", the form of the session dates, for example "2017.10.05".
        String currentDate = String.format(Locale.US, "%1$tY.%1$tm.%1$td", Calendar.getInstance());

        // Calendar.MONTH is zero-based, hence the + 1 to compare with MonthUtils month numbers.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        boolean isCurrentMonth = false;

        for (int idx = 0; idx < dates.size(); idx++) {
            if (currentMonth == MonthUtils.getMonthNumber(dates.get(idx))) isCurrentMonth = true;
        }

        // The current day is only searched for when some session date falls in the current month.
        // Otherwise the first tab is shown.
        if (isCurrentMonth) for (int idx = 0; idx < dates.size(); idx++)
            if (dates.get(idx).equals(currentDate)) {
                index = idx;
                break;
            }

        // With no session dates, no adapter is set and the pager stays empty.
        if (!dates.isEmpty()) {
            pagerAdapter = new TabTitlesPagerAdapter(getSupportFragmentManager(), dates);
            pagerAdapter.setTitle(labelType);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);

            tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tabStrip.setViewPager(viewPager);
            tabStrip.setTextSize(FormatUtils.dpToPx(this, 14));
            tabStrip.setTextColor(ContextCompat.getColor(this, android.R.color.white));

            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onUpdateUIEvent(UpdateUIEvent event) {
        super.onUpdateUIEvent(event);
        ArrayList<String> dates = App.getDataStore().getSessionDates();
        // Without dates at creation there is no adapter, and the pager stays empty.
        if (!dates.isEmpty() && pagerAdapter != null) {
            pagerAdapter.setDates(dates);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read only for a RESULT_OK; a cancelled result may have none. position and
        // favorite default to -1 when missing.
        if (requestCode == 12 && resultCode == RESULT_OK)
            onFavoriteChanged(data.getIntExtra("position", -1), data.getIntExtra("favorite", -1));
    }

    private void findViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagersliding_programme);
        viewPager = (ViewPager) findViewById(R.id.viewpager_programme);
    }

    private void onFavoriteChanged(int position, int favorite) {
    }
}
