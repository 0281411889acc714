package com.drareren.eurogin2017.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drareren.eurogin2017.database.FormatUtils;
import com.drareren.eurogin2017.fragment.DatePagerFragment;

import java.util.ArrayList;

/**
 * {@link FragmentPagerAdapter} derivative, which will keep every
 * loaded fragment in memory. If this becomes too memory intensive, it
 * may be best to switch to a
 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
 */
public class TabTitlesPagerAdapter extends FragmentPagerAdapter {

	public TabTitlesPagerAdapter(FragmentManager fm, ArrayList<String> dates) {
        super(fm);
		this.dates = dates;
    }

	/**
	 * FragmentPagerAdapter reuses fragments already created for a position, so a new list changes
	 * the count and titles but not pages that were already built.
	 */
	public void setDates(ArrayList<String> dates) {
		this.dates = dates;
	}
	
    @Override
    public Fragment getItem(int position) {
        return DatePagerFragment.newInstance(dates.get(position));
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each entry in dates is both the tab's title source and its fragment argument.
        return FormatUtils.formatFrenchDate(dates.get(position));
    }
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	private String title;
	private ArrayList<String> dates;
}
