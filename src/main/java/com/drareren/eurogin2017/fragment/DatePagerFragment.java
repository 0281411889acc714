/*
 * Shows one day's program as swipeable tabs, one tab per day period that has sessions. The date
 * arrives through the arguments. For periods 0 and 1, the data store counts sessions on that date,
 * and each period with sessions gets a tab named from Config.SectionNames.dayPeriods plus a
 * TimeSlotFragment listing them. The tab strip is bound to the pager once the adapter holds those
 * pages.
 */
package com.drareren.eurogin2017.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.database.Config;
import com.drareren.eurogin2017.database.EventDatabaseHelper;
import com.drareren.eurogin2017.database.FormatUtils;
import com.drareren.eurogin2017.model.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DatePagerFragment extends Fragment {

    private String date = "";

    public static DatePagerFragment newInstance(String date) {
        DatePagerFragment fragment = new DatePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_date", date);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getArguments().getString("key_date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagersliding_first);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_first);
        EventDatabaseHelper dataStore = App.getDataStore();

        List<String> sections = new ArrayList<>();
        List<TimeSlotFragment> slots = new ArrayList<>();
        FragmentListPagerAdapter adapter;
        // Example: counts of 0 and 4 give a single tab labelled dayPeriods[1], and two zeros give
        // no tabs. A name and a page are always added together, so index i matches in both lists.
        int firstCount = dataStore.countSessionsByDateAndPeriod(date, 0);
        if (firstCount > 0) {
            sections.add(Config.SectionNames.dayPeriods[0]);
            slots.add(TimeSlotFragment.newInstance(date, 0));
        }

        int secondCount = dataStore.countSessionsByDateAndPeriod(date, 1);
        if (secondCount > 0) {
            sections.add(Config.SectionNames.dayPeriods[1]);
            slots.add(TimeSlotFragment.newInstance(date, 1));
        }

        // The child fragment manager is used because the period pages are nested inside this
        // fragment and should follow its lifecycle.
        adapter = new FragmentListPagerAdapter(getChildFragmentManager());
        adapter.setFragments(slots, sections);
        pager.setAdapter(adapter);
        // Keeps one page on each side alive; with at most two tabs, both stay loaded.
        pager.setOffscreenPageLimit(1);
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // The adapter is already set on the pager at this point, which the tab strip needs to
        // build its tabs from it.
        tabStrip.setViewPager(pager);

        // dpToPx turns 14 dp into pixels for the current screen density before it is passed as the
        // text size.
        tabStrip.setTextSize(FormatUtils.dpToPx(getActivity(), 14.0F));
        tabStrip.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));

        return view;
    }
}
